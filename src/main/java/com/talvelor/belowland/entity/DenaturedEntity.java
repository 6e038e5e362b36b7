/*
 * Runs a pursuer that, on the server, looks each tick for the closest eligible player whose UUID
 * is not yet in the taken set. It hands that player to AIChaseModule for steering and assist, and
 * when the two are within 2 blocks it sends a ServerPlayer to the Stairs dimension through
 * ModDimensions.enterStairsDim. Two counters end its life through m_146870_: one counts total age
 * and the other counts consecutive ticks with no target. The taken set stops a player from being
 * sent twice and also removes that player from every later target search. On the client a scream
 * sound starts when the entity is added, and a GeckoLib controller switches between the idle and
 * walk loops.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ai.AIChaseModule;
import com.talvelor.belowland.entity.client.DenaturedScreamSound;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

// ---------------------------------------------------------------------------
//  Geckolib Denatured Entity — unkillable walking chaser.
//
//  Hunts the nearest player it hasn't taken yet and, on reaching them,
//  sends them to the Stairs dimension. Each player is taken at most once.
//  Vanishes after LIFETIME_TICKS or when no target is left for a while.
// ---------------------------------------------------------------------------
public class DenaturedEntity extends Mob implements GeoEntity {

    // --- Constants ---------------------------------------------------------

    /** Walking speed in blocks per tick. */
    public static final double WALK_BPT = 0.25;
    /**
     * Passed to AIChaseModule as the first number after the entity; no other code in this class
     * reads it.
     */
    private static final double NAV_SPEED_MODIFIER = 1.0;

    /** Terminates after 60 s (1200 t). */
    private static final int LIFETIME_TICKS = 1200;
    /** Give up after 3 s without a target. */
    private static final int GIVE_UP_TICKS = 60;

    /** Distance² to player that triggers the take (= distance to 2). */
    private static final double CATCH_RANGE_SQ = 2.0 * 2.0;

    // --- Geckolib caches ---------------------------------------------------
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // --- Module ------------------------------------------------------------
    private final AIChaseModule chase = new AIChaseModule(this,
            NAV_SPEED_MODIFIER, 1, 1.0,
            8.0f, 128.0D,
            true, true, 1.2f,
            true, true);

    // --- State -------------------------------------------------------------
    private int lifeTicks = 0;
    /**
     * Counts consecutive server ticks with no huntable player; it resets to 0 on any tick that
     * finds one, so the GIVE_UP_TICKS limit only applies to an unbroken run.
     */
    private int lostTargetTicks = 0;

    /** UUIDs of players we've already taken (per-player limit). */
    private final Set<UUID> taken = new HashSet<>();

    // --- Animation ---------------------------------------------------------
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("tin_idle");
    /**
     * Both animations loop; predicate picks this one only while GeckoLib reports the entity as
     * moving.
     */
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("tin_walk");

    // ----------------------------------------------------------------------
    //  Construction
    // ----------------------------------------------------------------------
    public DenaturedEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // WALK_BPT is the value given to f_22279_, so changing that constant changes this
        // attribute too; the other three values are set here only.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, WALK_BPT)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Play the Denatured scream SoundInstance whenever this entity is
     * added to the client level.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // With @OnlyIn(Dist.CLIENT) the method still exists for an entity in an integrated
        // server's level on the client distribution, so the f_46443_ test decides which copy
        // starts the sound.
        if (this.m_9236_().f_46443_) {
            // A new DenaturedScreamSound is built on every addition, so an entity that is added
            // again gets a fresh instance.
            Minecraft.m_91087_().m_91106_().m_120367_(
                    new DenaturedScreamSound(this));
        }
    }

    /** Never despawn. */
    @Override public boolean m_6785_(double dist) { return false; }
    @Override public boolean m_142391_() { return false; }

    /** Unkillable. */
    @Override public boolean m_6469_(DamageSource src, float amount) { return false; }

    /**
     * These overrides return fixed values or do nothing and never call super, so the base-class
     * logic for each of them is bypassed whatever arguments arrive.
     */
    @Override public boolean m_6673_(DamageSource src) { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6087_() { return false; }
    @Override protected void m_6138_() {}
    @Override public int m_6056_() { return 64; }

    // ----------------------------------------------------------------------
    //  Tick
    // ----------------------------------------------------------------------
    @Override
    public void m_8119_() {
        // The base tick runs on both sides before the server-only logic below.
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Pre-increment: the first server tick makes lifeTicks 1, so removal happens on the 1200th
        // server tick.
        if (++this.lifeTicks >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // The search is redone every tick, so the target can switch to a closer player at any
        // time.
        Player target = nearestHuntable();
        if (target == null) {
            // Clearing the module's target stops it from steering toward the player it had on an
            // earlier tick.
            this.chase.clearTarget();
            this.m_21573_().m_26573_();
            if (++this.lostTargetTicks >= GIVE_UP_TICKS) this.m_146870_();
            return;
        }
        this.lostTargetTicks = 0;
        this.chase.setTarget(target);

        // Don't drive movement while the module is in teleport endlag.
        if (!chase.isInTeleportEndlag()) chase.driveNextbot(target);
        // The assist step runs on every tick that has a target, including ticks spent in teleport
        // endlag.
        chase.tickAssist(target);

        // The check runs after this tick's steering. m_20280_ is compared with the squared
        // constant 4.0, which is a 2-block radius without taking a square root.
        if (this.m_20280_(target) <= CATCH_RANGE_SQ) this.take(target);
    }

    private void take(Player player) {
        // A player that is not a ServerPlayer is left out of taken, so that player can still be
        // caught on a later contact.
        if (!(player instanceof ServerPlayer sp)) return;
        if (!this.taken.add(sp.m_20148_())) return;            // already taken once
        // The UUID is recorded before the transfer, and nearestHuntable skips recorded UUIDs, so
        // the next tick targets someone else or starts the lost-target count.
        ModDimensions.enterStairsDim(sp);
    }

    /**
     * Returns null when the level has no players or when every player is filtered out.
     */
    private Player nearestHuntable() {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : this.m_9236_().m_6907_()) {
            // A player is skipped if m_7500_ or m_5833_ is true, if m_6084_ is false or if
            // m_213877_ is true.
            if (p.m_7500_() || p.m_5833_() || !p.m_6084_() || p.m_213877_()) continue;
            if (this.taken.contains(p.m_20148_())) continue;
            double d = this.m_20280_(p);
            // Strict less-than keeps the earlier player on ties; for example, squared distances 9
            // and 25 pick the player at 9, which is 3 blocks away.
            if (d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    // ----------------------------------------------------------------------
    //  Animations
    // ----------------------------------------------------------------------
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The third argument gives GeckoLib a 4-tick blend when the animation switches.
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<DenaturedEntity> state) {
        state.setAnimation(state.isMoving() ? WALK_ANIM : IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    /**
     * The cache is created in the field initialiser with this entity and returned unchanged on
     * every call.
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}
