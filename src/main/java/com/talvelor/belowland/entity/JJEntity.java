/*
 * Drives a GeckoLib-animated mob that stays put until its target player either comes within
 * PROXIMITY_TRIGGER or looks at it, looks away and then holds their gaze. It then plays a short
 * evolve phase and chases that player. The state is kept as a synced integer (DATA_STATE), so the
 * server-side tick logic and the animation predicate read the same value. Each server tick
 * resolves the target by UUID and hands off to tickIdle, tickEvolving or tickChasing. A chase ends
 * in a hit, in doJumpscare, or when MAX_CHASE_TICKS runs out.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.entity.ai.AIChaseModule;
import com.talvelor.belowland.event.StairsDimensionWorldGen;
import com.talvelor.belowland.network.JumpscarePacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class JJEntity extends Mob implements GeoEntity {

    /**
     * DATA_STATE stores the ordinal, so reordering these constants changes what already-stored
     * values mean.
     */
    public enum State { IDLE, EVOLVING, CHASING }

    public static final double SPRINT_SPEED = 1.0;
    public static final double IDLE_SPEED = 0.0;
    /**
     * Counted down once per tickEvolving call: 15 is set, and the 15th call brings it to 0 and
     * switches to CHASING.
     */
    public static final int EVOLVE_DURATION_TICKS = 15;
    public static final int LOOK_HOLD_TICKS = 40;
    /**
     * Compared squared (225) against the squared distance in tickIdle.
     */
    public static final double PROXIMITY_TRIGGER = 15.0;
    /**
     * The look vector is dotted with a unit vector, so 0.985 accepts directions within roughly ten
     * degrees of the target point.
     */
    public static final double LOOK_DOT_THRESHOLD = 0.985;
    public static final int DESPAWN_IF_FORGOTTEN = 1200;
    public static final int MAX_CHASE_TICKS = 600;
    public static final int HIT_COOLDOWN_TICKS = 20;
    public static final float DAMAGE_PER_HIT = 8.0f;
    /**
     * Squared radius, so a hit needs the player within 2.0.
     */
    public static final double HIT_RANGE_SQ = 4.0;

    private static final int STUCK_THRESHOLD_TICKS = 10;
    /**
     * Squared per-tick movement, so moving less than 0.2 counts as a stuck tick.
     */
    private static final double STUCK_DIST_SQ = 0.04;
    private static final int STRAFE_BURST_TICKS = 12;

    /**
     * setState(CHASING) resets chaseTicks, hitCooldown, stuckTicks and lastPos; strafeBurst,
     * strafeDir and pathRefreshTimer keep their values across state changes.
     */
    private int chaseTicks = 0;
    private int hitCooldown = 0;
    private int stuckTicks = 0;
    private Vec3 lastPos = Vec3.f_82478_;
    private int strafeBurst = 0;
    private float strafeDir = 1f;
    private int pathRefreshTimer = 0;

    /**
     * Static, so it is shared by every JJEntity in the process; this class only adds to it, in
     * doJumpscare.
     */
    public static final Set<UUID> ALREADY_SCARED = new HashSet<>();
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(JJEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Receives SPRINT_SPEED plus fixed tuning values; tickChasing asks isInTeleportEndlag before
     * any hit and calls tickAssist at the end of each chase tick.
     */
    private final AIChaseModule chase = new AIChaseModule(this,
            SPRINT_SPEED,
            1,
            1.5,
            4.0f,
            64.0,
            true,
            true,
            1.0f,
            true,
            true
    );
    /**
     * The target is kept as a UUID and resolved to a Player again on each tick through
     * getTargetPlayer.
     */
    private UUID targetPlayerId = null;
    /**
     * The look sequence in tickIdle: first look, then look away, then an unbroken run of looking
     * counted in continuousLookTicks. Neither flag is cleared in this class.
     */
    private boolean  playerHasLooked      = false;
    private boolean  playerLookedAway     = false;
    private int      continuousLookTicks  = 0;
    private int      evolveTicksRemaining = 0;
    private int      idleTicksWithoutPlayer = 0;

    private static final RawAnimation IDLE_ANIM =
            RawAnimation.begin().thenLoop("idle");

    private static final RawAnimation EVOLVE_ANIM =
            RawAnimation.begin().thenPlay("evolve");

    private static final RawAnimation RUN_ANIM =
            RawAnimation.begin().thenLoop("evolvedrun");

    public JJEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_21557_(false);
        // Swaps in JJMoveControl, whose only override delegates to the base class.
        this.f_21342_ = new JJMoveControl(this);
    }

    public boolean m_142391_() { return false; }
    public boolean m_6785_(double dist) { return false; }
    /**
     * With no target yet this accepts every player; once a target is set, it accepts only that
     * UUID.
     */
    public boolean m_6459_(net.minecraft.server.level.ServerPlayer player) {
        if (targetPlayerId == null) return true;
        return targetPlayerId.equals(player.m_20148_());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1024.0)
                .m_22268_(Attributes.f_22279_, IDLE_SPEED)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22282_, 1.5);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, State.IDLE.ordinal());
    }

    public State getState() {
        // Indexes State.values() by the synced ordinal, which is why the enum order must stay
        // fixed.
        return State.values()[this.f_19804_.m_135370_(DATA_STATE)];
    }

    public void setState(State state) {
        this.f_19804_.m_135381_(DATA_STATE, state.ordinal());
        if (state == State.CHASING) {
            // Leaving CHASING drops the speed attribute to IDLE_SPEED (0.0). Entering CHASING sets
            // lastPos to the current position, so stuck detection starts from where the chase
            // begins.
            this.m_21051_(Attributes.f_22279_).m_22100_(SPRINT_SPEED);
            this.chaseTicks  = 0;
            this.hitCooldown = 0;
            this.stuckTicks  = 0;
            this.lastPos     = this.m_20182_();
        } else {
            this.m_21051_(Attributes.f_22279_).m_22100_(IDLE_SPEED);
        }
    }

    public void setTargetPlayer(Player player) {
        this.targetPlayerId = player.m_20148_();
    }

    private Player getTargetPlayer() {
        if (this.targetPlayerId == null) return null;
        // Returns null outside a ServerLevel, so none of the tick logic below runs against a
        // client level.
        if (this.m_9236_() instanceof ServerLevel server) {
            return server.m_46003_(this.targetPlayerId);
        }
        return null;
    }

    /**
     * Fixed answers: m_6469_ returns false whatever the source and amount, and m_6673_ returns
     * true for any source.
     */
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource src, float amt) { return false; }
    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource src) { return true; }
    public boolean m_5829_() { return true; }
    public boolean m_6094_() { return false; }

    public void forceEvolve() {
        if (this.getState() != State.IDLE) return;
        Player player = getTargetPlayer();
        if (player == null) return;
        beginEvolve(player);
    }

    @Override
    public void m_8119_() {
        // When ScreenshotMode takes the tick, even super.m_8119_ is skipped.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;

        super.m_8119_();
        if (this.m_9236_().m_5776_()) return;

        Entity mount = this.m_20202_();
        if (mount instanceof net.minecraft.world.entity.vehicle.Boat boat) {
            this.m_8127_();
            boat.m_146870_();
        }

        Player player = getTargetPlayer();
        // If the stored UUID does not resolve, the nearest player within 64 becomes the new
        // target, which may be a different player. The state logic starts on the following tick.
        if (player == null) {
            Player nearest = this.m_9236_().m_45930_(this, 64.0);
            if (nearest != null) setTargetPlayer(nearest);
            else {
                // Counts only consecutive ticks with neither a target nor a nearby player; it
                // resets once a target resolves.
                if (++idleTicksWithoutPlayer >= DESPAWN_IF_FORGOTTEN) this.m_146870_();
                return;
            }
            return;
        }
        idleTicksWithoutPlayer = 0;

        // Runs before the state switch, so once any JJEntity has scared this player, every other
        // JJEntity targeting them calls m_146870_ on its next tick.
        if (ALREADY_SCARED.contains(player.m_20148_())) {
            this.m_146870_(); // Đã scare rồi, biến mất
            return;
        }

        switch (getState()) {
            case IDLE     -> tickIdle(player);
            case EVOLVING -> tickEvolving(player);
            case CHASING  -> tickChasing(player);
        }
    }

    private void tickIdle(Player player) {
        this.m_21563_().m_24960_(player, 10f, 40f);

        double distSq = this.m_20280_(player);
        // Proximity skips the look sequence entirely and goes straight to evolving.
        if (distSq <= PROXIMITY_TRIGGER * PROXIMITY_TRIGGER) {
            beginEvolve(player);
            return;
        }

        boolean looking = isPlayerLookingAt(player);

        // Only one branch runs per tick. Example: look (flag set), look away (second flag set),
        // then 40 consecutive looking ticks trigger beginEvolve; a single glance away resets the
        // count to 0.
        if (!playerHasLooked && looking) {
            playerHasLooked = true;
        } else if (playerHasLooked && !playerLookedAway && !looking) {
            playerLookedAway = true;
        } else if (playerHasLooked && playerLookedAway) {
            if (looking) {
                if (++continuousLookTicks >= LOOK_HOLD_TICKS) beginEvolve(player);
            } else {
                continuousLookTicks = 0;
            }
        }
    }

    private void tickEvolving(Player player) {
        if (--evolveTicksRemaining <= 0) setState(State.CHASING);
        // Called on every evolving tick, including the one that switches to CHASING.
        this.m_21573_().m_26573_();
    }

    private void tickChasing(Player player) {
        if (++chaseTicks >= MAX_CHASE_TICKS) { this.m_146870_(); return; }
        if (hitCooldown > 0) hitCooldown--;

        if (!chase.isInTeleportEndlag()) {
            // Hits are suppressed while the chase module reports teleport endlag. hitCooldown
            // spaces landed hits HIT_COOLDOWN_TICKS apart.
            if (this.m_20280_(player) <= HIT_RANGE_SQ && hitCooldown <= 0) {
                // A hit that would bring health to the damage as hard difficulty scales it, or below,
                // is replaced by the jumpscare, so this path never kills the player directly.
                float scaledHit = this.m_9236_().m_46791_() == Difficulty.HARD
                        ? DAMAGE_PER_HIT * 3.0F / 2.0F : DAMAGE_PER_HIT;
                // Example: with 10 health, hard difficulty gives scaledHit 12, so the player is
                // jumpscared; on other difficulties 10 > 8, so they take 8 damage.
                if (player.m_21223_() <= scaledHit) {
                    doJumpscare(player);
                    return;
                } else {
                    player.m_6469_(this.m_269291_().m_269333_(this), DAMAGE_PER_HIT);
                    hitCooldown = HIT_COOLDOWN_TICKS;
                }
            }
        }

        Vec3 currentPos = this.m_20182_();
        double moved = currentPos.m_82557_(lastPos);
        // stuckTicks keeps counting during a strafe burst, so a burst that frees nothing re-enters
        // the stuck branch on the first tick after it ends.
        if (moved < STUCK_DIST_SQ) stuckTicks++;
        else {
            stuckTicks = 0;
        }
        lastPos = currentPos;

        // Order of precedence: an active strafe burst, then stuck handling, then normal repathing.
        if (strafeBurst > 0) {
            strafeBurst--;
            applyStrafe(player);
        } else if (stuckTicks >= STUCK_THRESHOLD_TICKS) {
            if (this.m_20096_()) this.m_6862_(true);
            strafeBurst = STRAFE_BURST_TICKS;
            strafeDir   = this.m_9236_().f_46441_.m_188499_() ? 1f : -1f;
            stuckTicks  = 0;
            // This return also skips the random climb check and chase.tickAssist for this tick.
            if (!(this.m_9236_() instanceof ServerLevel)) return;
            PathNavigation nav = this.m_21573_();
            nav.m_26573_();
            nav.m_5624_(player, SPRINT_SPEED);
        } else {
            if (++pathRefreshTimer >= repathInterval(player)) {
                pathRefreshTimer = 0;
                this.m_21573_().m_5624_(player, SPRINT_SPEED);
            }
            tryJumpObstacle();
        }

        // On a 1-in-20 roll while m_20096_ holds, a player more than 0.5 above triggers
        // m_6862_(true).
        if (this.m_20096_() && this.m_9236_().f_46441_.m_188503_(20) == 0) {
            Vec3 dir = player.m_20182_().m_82546_(currentPos);
            if (dir.f_82480_ > 0.5) this.m_6862_(true);
        }
        chase.tickAssist(player);
    }

    private int repathInterval(Player player) {
        double distSq = this.m_20280_(player);
        // Example: a squared distance of 400 (20 apart) falls in the middle band and repaths every
        // 8 ticks.
        if (distSq > 32 * 32) return 12;
        if (distSq > 16 * 16) return 8;
        return 4;
    }

    private void applyStrafe(Player player) {
        Vec3 toPlayer = player.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        // Rotating toPlayer a quarter turn in the horizontal plane gives the sideways direction;
        // toPlayer (1,0,0) with strafeDir 1 gives side (0,0,1). Because toPlayer is normalized
        // with its vertical part included, side is shorter than 1 when the player is above or
        // below.
        Vec3 side     = new Vec3(-toPlayer.f_82481_ * strafeDir, 0, toPlayer.f_82479_ * strafeDir);
        Vec3 dest     = this.m_20182_().m_82549_(side.m_82490_(2.0));
        this.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, SPRINT_SPEED);
        this.m_21563_().m_24960_(player, 30f, 30f);
    }

    private void tryJumpObstacle() {
        if (!this.m_20096_()) return;
        Vec3 look = this.m_20154_();
        // Samples the block 0.8 ahead along the look direction, at half a block above the feet.
        BlockPos inFront = BlockPos.m_274561_(
                this.m_20185_() + look.f_82479_ * 0.8,
                this.m_20186_() + 0.5,
                this.m_20189_() + look.f_82481_ * 0.8);
        if (!this.m_9236_().m_8055_(inFront).m_60795_()) this.m_6862_(true);
    }

    private void beginEvolve(Player player) {
        if (this.getState() != State.IDLE) return;
        // Only the target receives the evolve sound, and only when it is a ServerPlayer.
        setState(State.EVOLVING);
        evolveTicksRemaining = EVOLVE_DURATION_TICKS;
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                    ModSounds.JJ_EVOLVE.getHolder().orElseThrow(),
                    SoundSource.HOSTILE,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1.5f, 1.0f, this.m_9236_().f_46441_.m_188505_()));
        }
    }

    private void doJumpscare(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (!(this.m_9236_() instanceof ServerLevel sourceWorld)) return;

        // The UUID is added before the packet and the level change, so the check in m_8119_ sees
        // it from the next tick on.
        ALREADY_SCARED.add(serverPlayer.m_20148_());

        ModNetworking.sendToPlayer(serverPlayer, new JumpscarePacket());

        ServerLevel stairsLevel = sourceWorld.m_7654_().m_129880_(StairsDimensionWorldGen.STAIRS_DIM);
        // The stairs level lookup can return null; the player is then left in place, but is still
        // marked and sent the packet.
        if (stairsLevel != null) {
            serverPlayer.m_8999_(stairsLevel, 0.5, 50.0, 30.5, 180f, 0f);
        }

        this.m_146870_();
    }

    private boolean isPlayerLookingAt(Player player) {
        Vec3 eyePos  = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        // Aims at the vertical middle of this entity, half of m_20206_ above its position.
        Vec3 toJJ    = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0).m_82546_(eyePos);
        double dist  = toJJ.m_82553_();
        if (dist > 64.0) return false;
        if (lookVec.m_82526_(toJJ.m_82541_()) < LOOK_DOT_THRESHOLD) return false;
        // The ray follows the player's gaze rather than toJJ, for the same length dist. A block
        // hit within 0.5 of the full length still counts as seeing the entity.
        Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(dist));
        var clip = this.m_9236_().m_45547_(
                new net.minecraft.world.level.ClipContext(eyePos, endPos,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return clip.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
                || clip.m_82450_().m_82554_(eyePos) >= dist - 0.5;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named "main" with a transition of 0; the predicate reads the synced
        // state, so clients pick the same animation as the server.
        controllers.add(new AnimationController<>(this, "main", 0, this::animationPredicate));
    }

    /**
     * IDLE and RUN loop, while EVOLVE plays once; CONTINUE is returned for every state.
     */
    private PlayState animationPredicate(AnimationState<JJEntity> state) {
        switch (this.getState()) {
            case IDLE     -> state.setAnimation(IDLE_ANIM);
            case EVOLVING -> state.setAnimation(EVOLVE_ANIM);
            case CHASING  -> state.setAnimation(RUN_ANIM);
        }
        return PlayState.CONTINUE;
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    private static class JJMoveControl extends MoveControl {
        public JJMoveControl(Mob mob) { super(mob); }
        @Override
        public void m_8126_() {
            super.m_8126_();
        }
    }
}
