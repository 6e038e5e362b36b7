/*
 * Drives a hostile stalker mob entirely from its server AI step. Each step it checks that its
 * remembered target player is still found, alive, not spectating and in the maze dimension, and
 * otherwise discards itself. It then runs the handler for its current State. The handlers move one
 * way from APPROACHING to WARNING, then to RETREATING after a steady gaze or to KILLING, and
 * finally to DONE, where the entity is removed. During ticks, transitionTo is the only place the
 * state changes, and it zeroes both tick counters so each phase times itself from its own start.
 * setTarget must be called before the first AI step, and state, counters and target UUID
 * round-trip through NBT so a reloaded entity resumes mid-phase.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.damage.ModDamageTypes;
import com.talvelor.belowland.dimension.ModDimensions;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Enmazed stalker, driven by a server-side state machine.
 *
 * <ol>
 *   <li>APPROACHING — walks toward the target player until within warning distance.</li>
 *   <li>WARNING — stands still; if the player looks at it for
 *       {@value #LOOK_TO_REPEL_TICKS} ticks it laughs and retreats, otherwise after
 *       {@value #WARNING_GRACE_TICKS} ticks it starts killing.</li>
 *   <li>KILLING — closes to kill range and hits the player with
 *       {@link com.talvelor.belowland.damage.ModDamageTypes#enmazed} for {@code Float.MAX_VALUE}.</li>
 *   <li>RETREATING — moves away from the player for {@value #RETREAT_DURATION_TICKS}
 *       ticks, then despawns.</li>
 * </ol>
 */
public class EnmazedEntity extends Monster implements GeoEntity {

    /**
     * DONE is terminal: the AI step run in it removes the entity, so KILLING and RETREATING never
     * remove it themselves.
     */
    public enum State { APPROACHING, WARNING, KILLING, RETREATING, DONE }

    /**
     * Compared against ticksInState, which is zeroed on entering WARNING and incremented before
     * the handler runs, so KILLING begins on the 100th step spent warning.
     */
    public static final int WARNING_GRACE_TICKS = 100; // 5 s before it charges
    /**
     * Counts consecutive looking steps; a single step without a clear gaze resets the count, so 19
     * looking steps followed by a glance away start over from zero.
     */
    public static final int LOOK_TO_REPEL_TICKS = 20;  // how long a gaze scares it off
    public static final int RETREAT_DURATION_TICKS = 60;
    /**
     * Used squared in tickApproaching: 2.5 * 2.5 = 6.25 is compared with the squared distance to
     * the target.
     */
    public static final double WARNING_DISTANCE = 2.5;
    public static final double KILL_DISTANCE = 1.4;
    /**
     * Passed to the path navigator as a speed modifier, unlike KILL_SPEED and RETREAT_SPEED, which
     * are set directly as horizontal velocity per step.
     */
    public static final double APPROACH_SPEED = 2.0;
    public static final double KILL_SPEED = 0.85;
    public static final double RETREAT_SPEED = 0.08;
    public static final double LOOK_DOT_THRESHOLD = 0.5; // player aims within ~60° of the entity
    public static final double LOOK_MAX_DISTANCE = 16.0;
    public static final double HEAD_TRACK_RANGE = 64.0;
    /**
     * Synced from server to clients so the client-side animation predicate can read it; its
     * default is registered in the synched-data setup below.
     */
    private static final EntityDataAccessor<Boolean> DATA_LAUGHING =
            SynchedEntityData.m_135353_(EnmazedEntity.class, EntityDataSerializers.f_135035_);

    private State state = State.APPROACHING;
    /**
     * Counts consecutive steps in which the target looked at the entity; only tickWarning changes
     * it, apart from the reset in transitionTo.
     */
    private int ticksInState = 0;
    private int ticksLookedAt = 0;
    /** The target's UUID — server-side; persisted. */
    private UUID targetPlayerUUID = null;

    public EnmazedEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_21530_();
        // Turns off frustum culling, so it is still drawn when its box is out of the camera's view;
        // it collides with blocks as any mob does.
        this.f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1024.0D)
                .m_22268_(Attributes.f_22279_, 0.32D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22281_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    // No AI goals: all behaviour runs in the server AI step below.
    @Override protected void m_8099_() { }
    @Override public int m_8085_() { return 180; }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_LAUGHING, false);
    }

    /**
     * Stores only the UUID, so the player is looked up again each step; a player who is no longer
     * found ends the hunt.
     */
    public void setTarget(Player p) { this.targetPlayerUUID = p.m_20148_(); }
    public boolean isLaughing() { return this.f_19804_.m_135370_(DATA_LAUGHING); }
    private void setLaughing(boolean v) { this.f_19804_.m_135381_(DATA_LAUGHING, v); }
    public State getState() { return this.state; }

    @Override
    protected void m_8024_() {
        // Incremented before any check, so the counter advances on every AI step, including one
        // that ends in a discard.
        this.ticksInState++;
        if (this.targetPlayerUUID == null) { discardWithReason("no target"); return; }
        // The cast holds because this AI step runs only on the server.
        ServerLevel sl = (ServerLevel) this.m_9236_();
        Player target = sl.m_46003_(this.targetPlayerUUID);
        if (target == null || !target.m_6084_() || target.m_5833_()) {
            discardWithReason("target gone");
            return;
        }
        // A target that is found but whose own level is not the maze dimension also ends the hunt.
        if (!target.m_9236_().m_46472_().equals(ModDimensions.BEDROCK_MAZE)) {
            discardWithReason("target left maze");
            return;
        }
        // Turn the head toward the nearest living, non-spectating player.
        Player headTarget = this.m_9236_().m_45930_(this, HEAD_TRACK_RANGE);
        if (headTarget != null && !headTarget.m_5833_() && headTarget.m_6084_()) {
            this.m_21563_().m_24960_(headTarget, 30.0F, 30.0F);
        }
        switch (this.state) {
            case APPROACHING -> tickApproaching(target);
            case WARNING -> tickWarning(target);
            case KILLING -> tickKilling(target);
            case RETREATING -> tickRetreating(target);
            case DONE -> this.m_146870_();
        }
    }

    private void tickApproaching(Player target) {
        // A true result from ScreenshotMode.handleTick ends the step before any movement or state
        // change.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;
        this.m_21573_().m_5624_(target, APPROACH_SPEED);
        // Example: at 3 blocks the squared distance 9 exceeds 6.25 and pathing continues; at 2
        // blocks 4 <= 6.25 triggers the warning.
        if (this.m_20280_(target) <= (WARNING_DISTANCE * WARNING_DISTANCE)) {
            this.m_21573_().m_26573_();
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.ENMAZED_WARNING.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
            transitionTo(State.WARNING);
        }
    }

    private void tickWarning(Player target) {
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;
        // Navigation is stopped on every step so the mob holds still for the whole warning.
        this.m_21573_().m_26573_();
        // Being stared at long enough makes it laugh and retreat.
        if (isPlayerLookingAt(target)) {
            ticksLookedAt++;
        } else {
            ticksLookedAt = 0;
        }
        // The gaze is checked before the grace timeout, so on a step where both hold the mob
        // retreats instead of killing.
        if (ticksLookedAt >= LOOK_TO_REPEL_TICKS) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.ENMAZED_LEAVING.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
            // Set only here and never cleared, so the laugh animation plays for the rest of the
            // entity's life.
            setLaughing(true);
            transitionTo(State.RETREATING);
            return;
        }
        if (ticksInState >= WARNING_GRACE_TICKS) transitionTo(State.KILLING);
    }

    private void tickKilling(Player target) {
        if (ScreenshotMode.handleTick(this, this.m_9236_())) return;
        Vec3 toward = target.m_20182_().m_82546_(this.m_20182_());
        // Measured between feet positions, so height differences count toward the kill range too.
        double dist = toward.m_82553_();
        if (dist <= KILL_DISTANCE) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ModSounds.ENMAZED_KILL.get(),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
            // The hit goes through the player's own hurt method with the mod's damage type and
            // Float.MAX_VALUE as the amount; the state becomes DONE whether or not the hit lands.
            target.m_6469_(ModDamageTypes.enmazed(target.m_9236_()), Float.MAX_VALUE);
            transitionTo(State.DONE);
            return;
        }
        // Normalising then scaling gives 0.85 blocks per step toward the player; only x and z are
        // used, and the current vertical velocity is kept.
        Vec3 dir = toward.m_82541_().m_82490_(KILL_SPEED);
        this.m_20334_(dir.f_82479_, this.m_20184_().f_82480_, dir.f_82481_);
        faceTarget(target);
        // Moving with MoverType.SELF applies block collision, so walls stop the charge.
        this.m_6478_(MoverType.SELF, this.m_20184_());
    }

    private void tickRetreating(Player target) {
        Vec3 toPlayer = target.m_20182_().m_82546_(this.m_20182_());
        // Steering is skipped when the positions nearly coincide, since normalising a near-zero
        // vector gives no usable direction; the old velocity is still applied below.
        if (toPlayer.m_82556_() > 0.001D) {
            Vec3 away = toPlayer.m_82541_().m_82490_(-RETREAT_SPEED); // negative ⇒ moves away while still facing the player
            this.m_20334_(away.f_82479_, this.m_20184_().f_82480_, away.f_82481_);
            faceTarget(target);
        }
        this.m_6478_(MoverType.SELF, this.m_20184_());
        // Retreat lasts 60 steps, and DONE then removes the entity on the following step.
        if (ticksInState >= RETREAT_DURATION_TICKS) transitionTo(State.DONE);
    }

    /** Turns body and rotation yaw toward the target; yaw is atan2(-dx, dz). */
    private void faceTarget(Player target) {
        Vec3 toPlayer = target.m_20182_().m_82546_(this.m_20182_());
        // Example: a player 1 block along +x gives atan2(-1, 0) = -π/2, which converts to a yaw of
        // -90 degrees.
        float yaw = (float) (Mth.m_14136_(-toPlayer.f_82479_, toPlayer.f_82481_) * (180.0F / (float) Math.PI));
        this.m_146922_(yaw);
        this.m_5618_(yaw);
    }

    /** Cone-test from the player's eye, then ray-trace to the body's center. */
    private boolean isPlayerLookingAt(Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 myCenter = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D);
        Vec3 toMe = myCenter.m_82546_(eye);
        double dist = toMe.m_82553_();
        // Rejects targets beyond 16 blocks and the case where the eye sits at the center; the
        // negated form also rejects a NaN distance.
        if (!(dist <= LOOK_MAX_DISTANCE && dist >= 0.001D)) return false;
        // Scaling by 1/dist makes a unit vector, so the dot product with the unit look vector is
        // the cosine of the angle between them.
        Vec3 dir = toMe.m_82490_(1.0D / dist);
        if (player.m_20154_().m_82526_(dir) < LOOK_DOT_THRESHOLD) return false;
        // Only block collision shapes stop the ray and fluids are ignored.
        BlockHitResult hit = this.m_9236_().m_45547_(
                new ClipContext(eye, myCenter, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.MISS; // a wall between the eye and it means no
    }

    private void transitionTo(State newState) {
        this.state = newState;
        this.ticksInState = 0;
        // Zeroing the gaze count keeps looking steps from WARNING out of later phases.
        this.ticksLookedAt = 0;
    }

    private void discardWithReason(String reason) {
        Belowland.LOGGER.debug("[Belowland] Enmazed despawning: {}", reason);
        this.m_146870_();
    }

    // === IMMUNITIES: takes no damage, can't be pushed, makes no sounds ===
    @Override public boolean m_6469_(DamageSource src, float amt) { return false; }
    /**
     * Invulnerable to every damage source, in addition to the hurt override above refusing all
     * damage.
     */
    @Override public boolean m_6673_(DamageSource src) { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override protected SoundEvent m_7515_() { return null; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return null; }
    @Override protected SoundEvent m_5592_() { return null; }
    @Override protected void m_7355_(BlockPos pos, BlockState state) { }

    @Override
    public boolean m_6785_(double distance) { return false; } // never despawns by distance

    // === NBT ===
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Stored by enum name, so a renamed State constant in an old save falls back as handled in
        // the reader.
        tag.m_128359_("State", this.state.name());
        tag.m_128405_("StateTicks", this.ticksInState);
        tag.m_128405_("LookTicks", this.ticksLookedAt);
        if (this.targetPlayerUUID != null) tag.m_128362_("Target", this.targetPlayerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("State")) {
            try {
                this.state = State.valueOf(tag.m_128461_("State"));
            } catch (IllegalArgumentException ignored) {
                // unknown state string — keep the current state
            }
        }
        // Missing integer keys read as 0, so a save without them restarts the phase timers.
        this.ticksInState = tag.m_128451_("StateTicks");
        this.ticksLookedAt = tag.m_128451_("LookTicks");
        // Without a saved target the UUID stays null and the next AI step discards the entity.
        if (tag.m_128403_("Target")) this.targetPlayerUUID = tag.m_128342_("Target");
    }

    // === GECKOLIB ===
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller named main blends over 4 ticks when the predicate switches animations.
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<EnmazedEntity> animState) {
        // Reads the synced flag, so on the client the animation follows the server's retreat
        // decision.
        if (this.isLaughing()) animState.getController().setAnimation(RawAnimation.begin().thenLoop("laugh"));
        else animState.getController().setAnimation(RawAnimation.begin().thenLoop("stalk"));
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
