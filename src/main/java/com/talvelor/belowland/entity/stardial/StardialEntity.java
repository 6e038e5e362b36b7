package com.talvelor.belowland.entity.stardial;

import com.talvelor.belowland.dimension.catacombs.CatacombsDamage;
import com.talvelor.belowland.entity.stardial.goals.StardialChaseEyeflareGoal;
import com.talvelor.belowland.entity.stardial.goals.StardialFindEyeflareTargetGoal;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Stardial — a hunter that glides toward its target player. Once it closes
 * to within 10 blocks it crawls for 3 seconds and then dashes, killing on
 * contact. It is immune to effects and fire and never despawns by distance.
 */
public class StardialEntity extends PathfinderMob implements GeoEntity {

    /** Detection range in blocks. */
    public static final double DETECTION_RANGE = 150.0;

    /** Distance at which Stardial begins its slowdown. */
    public static final double SLOWDOWN_TRIGGER = 10.0;

    /** Ticks the player has between the slowdown and the dash. */
    public static final int SLOWDOWN_TICKS = 60;

    /** Radius around the firing player within which a flash despawns Stardials. */
    public static final double FLASH_DESPAWN_RANGE = 30.0;


    private static final double CHASE_SPEED = 0.30;
    private static final double DASH_SPEED = 0.60;
    /** Movement speed while slowing down before the dash. */
    private static final double CRAWL_SPEED = 0.02;

    /** Ticks (5 s) after spawn before Stardial can kill; gives the player a reaction window. */
    private static final int ATTACK_GRACE_TICKS = 100;

    private static final RawAnimation CRAWL = RawAnimation.begin().thenLoop("crawl");

    private static final EntityDataAccessor<Boolean> DATA_SLOWING =
            SynchedEntityData.m_135353_(StardialEntity.class, EntityDataSerializers.f_135035_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private int slowdownRemaining = 0;
    private boolean dashing = false;
    private int footstepCounter = 0;
    /** Counts down after spawn; the countdown is announced and the dash kill is blocked until it ends. */
    private int graceTicks = ATTACK_GRACE_TICKS;

    public StardialEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // No experience is dropped.
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22279_, CHASE_SPEED)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22281_, 1024.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SLOWING, false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new StardialChaseEyeflareGoal(this));
        this.f_21346_.m_25352_(1, new StardialFindEyeflareTargetGoal(this));
    }

    public boolean isSlowing() {
        return this.f_19804_.m_135370_(DATA_SLOWING);
    }

    public boolean isDashing() {
        return dashing;
    }

    /** Start the slow-crawl countdown toward a dash once the player is within {@link #SLOWDOWN_TRIGGER}. */
    public void beginSlowdown() {
        // Calling again while a countdown or dash is under way does nothing, so the 60-tick window
        // never restarts.
        if (slowdownRemaining > 0 || dashing) return;
        slowdownRemaining = SLOWDOWN_TICKS;
        dashing = false;
        this.f_19804_.m_135381_(DATA_SLOWING, true);
        // The crawl speed is written to the base movement attribute and stays until the dash
        // replaces it.
        this.m_21051_(Attributes.f_22279_).m_22100_(CRAWL_SPEED);
    }

    /**
     * The dash speed set here is never reset in this class, so a dashing Stardial stays fast until
     * removed.
     */
    private void endSlowdownAndDash() {
        slowdownRemaining = 0;
        dashing = true;
        this.f_19804_.m_135381_(DATA_SLOWING, false);
        this.m_21051_(Attributes.f_22279_).m_22100_(DASH_SPEED);
    }

    @Override
    public void m_8119_() {
        // Screenshot mode takes over the tick when it is active.
        if (com.talvelor.belowland.command.ScreenshotMode.handleTick(this, m_9236_())) return;
        super.m_8119_();

        if (!(m_9236_() instanceof ServerLevel)) {
            return;
        }

        // Spawn grace: count down, announcing "three", "two", "one" to all
        // players and playing the warning at "three".
        if (graceTicks > 0) {
            graceTicks--;
            // Grace starts at 100 and is decremented before the checks, so "three" comes after 40
            // ticks, then one word every 20 ticks, and the kill unlocks 20 ticks after "one".
            if (graceTicks == 60) {
                announceCountdown("three");
                playWarning();
            } else if (graceTicks == 40) {
                announceCountdown("two");
            } else if (graceTicks == 20) {
                announceCountdown("one");
            }
        }

        // Footsteps — play a footstep every 6 ticks while moving and not
        // slowing, so the drift doesn't spam the channel.
        if (!isSlowing() && this.m_20184_().m_165925_() > 1.0e-4) {
            footstepCounter++;
            if (footstepCounter >= 6) {
                footstepCounter = 0;
                // Pick one of the two footstep sounds at random.
                boolean alt = this.m_217043_().m_188499_();
                m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        alt ? com.talvelor.belowland.entity.ModSounds.STARDIAL_FOOTSTEP.get()
                            : com.talvelor.belowland.entity.ModSounds.STARDIAL_FOOTSTEP2.get(),
                        SoundSource.HOSTILE, 1.0f,
                        0.95f + this.m_217043_().m_188501_() * 0.1f);
            }
        }

        // While counting down, the tick returns early, so the arrival check and contact kill are
        // both skipped during the crawl.
        if (slowdownRemaining > 0) {
            slowdownRemaining--;
            if (slowdownRemaining == 0) {
                endSlowdownAndDash();
            }
            return;
        }

        // Arrival trigger — the entity checks every tick and starts the
        // countdown the moment its target gets within SLOWDOWN_TRIGGER.
        if (!dashing && this.m_5448_() instanceof Player p && p.m_6084_()) {
            double d = this.m_20270_(p);
            if (d <= SLOWDOWN_TRIGGER) {
                beginSlowdown();
            }
        }

        // Dash contact kill — during the dash phase, contact with the player
        // is a one-shot kill. Gated by grace so Stardial can't kill during spawn warmup.
        if (graceTicks > 0) return;
        // Contact is a centre distance under 1.6 blocks to the current target only; other players
        // are not checked.
        if (dashing && this.m_5448_() instanceof Player p && this.m_20270_(p) < 1.6) {
            killPlayer(p);
        }
    }

    private void announceCountdown(String word) {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // The countdown words go to every player in this level, not just the target.
        for (ServerPlayer p : level.m_6907_()) {
            p.m_213846_(net.minecraft.network.chat.Component.m_237113_(word));
        }
    }

    private void playWarning() {
        // Warning plays at the target player — that's who it's going for.
        Player p = this.m_5448_() instanceof Player pl ? pl : null;
        double sx = p != null ? p.m_20185_() : this.m_20185_();
        double sy = p != null ? p.m_20186_() : this.m_20186_();
        double sz = p != null ? p.m_20189_() : this.m_20189_();
        m_9236_().m_6263_(null, sx, sy, sz,
                com.talvelor.belowland.entity.ModSounds.STARDIAL_WARNING.get(),
                SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    private void killPlayer(Player p) {
        // Creative and spectator players are never killed.
        if (p.m_7500_() || p.m_5833_()) return;

        DamageSource src = CatacombsDamage.source(m_9236_(), CatacombsDamage.STARDIAL);
        // Float.MAX_VALUE damage is meant to bypass any health or armour; the sound below depends
        // on whether the player actually died.
        p.m_6469_(src, Float.MAX_VALUE);
        if (!p.m_6084_()) { // only play if the kill actually went through
            m_9236_().m_5594_(null, p.m_20183_(),
                    com.talvelor.belowland.entity.ModSounds.STARDIAL_KILL.get(),
                    SoundSource.HOSTILE, 1.0f, 1.0f);
        }
        // Stardial removes itself after any kill attempt on a survival player, even one that did
        // not kill.
        this.m_146870_();
    }

    /**
     * Every Stardial whose box meets the firing player's box grown by 30 blocks is removed,
     * however far it is from its own target.
     */
    public static void flashDespawnNear(ServerLevel level, Player firingPlayer) {
        List<StardialEntity> nearby = level.m_45976_(StardialEntity.class,
                firingPlayer.m_20191_().m_82400_(FLASH_DESPAWN_RANGE));
        for (StardialEntity s : nearby) {
            s.m_146870_();
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (m_9236_() instanceof ServerLevel server) {
            // Stamp despawn time so the spawn cooldown knows how long it's been.
            StardialSavedData.get(server).stampDespawn(server.m_46467_());
        }
        super.m_142687_(reason);
    }

    // ---------- immunities ----------

    @Override
    public boolean m_6785_(double distance) {
        // Never despawns because of distance.
        return false;
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        return false; // immune to all effects
    }

    @Override
    public boolean m_5825_() {
        // Immune to fire.
        return true;
    }

    // ---------- GeckoLib ----------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<StardialEntity> state) {
        state.setAndContinue(CRAWL);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ---------- persistence ----------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Slowdown", slowdownRemaining);
        tag.m_128379_("Dashing", dashing);
        tag.m_128405_("Grace", graceTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        slowdownRemaining = tag.m_128451_("Slowdown");
        dashing = tag.m_128471_("Dashing");
        graceTicks = tag.m_128451_("Grace");
        // Restores the synced slowing flag from the saved countdown, since the flag itself is not
        // saved.
        this.f_19804_.m_135381_(DATA_SLOWING, slowdownRemaining > 0);
    }
}
