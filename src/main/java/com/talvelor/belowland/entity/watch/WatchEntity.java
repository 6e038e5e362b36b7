/*
 * A monster bound to one player by UUID that refuses damage. It flies in a straight line to a
 * given destination, then stays put: it turns slowly to face the player, creeps toward them while
 * they look away, and plays breath and crack sounds on timers. It removes itself after 1800 ticks
 * or when the target is gone. In sleep-only mode it also leaves when the target wakes, stares at
 * it long enough, or comes within three blocks. Callers set the target, then either an approach
 * destination or the stationary state, and may turn on the sleep requirement.
 */
package com.talvelor.belowland.entity.watch;

import com.talvelor.belowland.Belowland;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WatchEntity extends Monster implements GeoEntity {
    public enum State { APPROACHING, STATIONED }

    /**
     * Target UUID in synced entity data, so the client side can read it too. It stays empty until
     * setWatchTarget is called.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_TARGET =
        SynchedEntityData.m_135353_(WatchEntity.class, EntityDataSerializers.f_135041_);

    // Hard lifespan cap in ticks (90s).
    private static final int maxLifeTicks = 1800;

    // Detection: a sleeping player sees the watch when their look direction is within about
    // 10° of the watch's eye point (0.985 dot) and the line between them isn't blocked.
    private static final double seenDotThreshold = 0.985;
    // Seen ticks to vanish. 30 = 1.5s of fixation. Looking away takes off two per tick.
    private static final int seenTickout = 30;

    // Flight gives up and snaps to the destination after this many ticks.
    private static final int approachTimeoutTicks = 400;
    /**
     * Squared radius: 2.25 = 1.5², so flight ends within 1.5 blocks of the destination.
     */
    private static final double arrivalRadiusSq = 2.25;
    // Stationary horizontal yaw cap, deg/tick.
    private static final float stationedTurnRate = 9f;

    // Flight: straight line toward the destination, at most this many blocks per tick.
    private static final double flySpeed = 6.0;

    // Breath sound: first after 40 ticks, then every 160 ticks, and once on arrival.
    private static final int breathFirstDelayTicks = 40;
    private static final int breathIntervalTicks = 160;

    private static final float breathVolume = 1.6f;
    private static final float breathPitchApproach = 0.75f;
    private static final float breathPitchStationed = 0.55f;

    // Stationary creep: while the target isn't looking, step toward them by creepStep blocks
    // per tick until within 4 blocks.
    private static final double creepStep = 0.06;
    /**
     * Squared form of the 4-block stop distance, compared with squared distance.
     */
    private static final double creepMinDistSq = 16.0;

    /**
     * STATIONED from the constructor. Only setApproachDestination switches to APPROACHING, and
     * tickFlight switches back on arrival, on timeout or when there is no destination.
     */
    private State state;
    private Vec3 destination;
    private int approachTicks;
    private int seenTicks;
    /**
     * Reused until that player is removed, then looked up again from the UUID each tick.
     * setWatchTarget does not clear it, so a new UUID takes effect only once the cached player is
     * removed.
     */
    private Player cachedTarget;
    /**
     * Entity age at which the next breath plays. It starts at 40 and moves to 160 past every
     * breath, the arrival breath included.
     */
    private int nextBreathTick;

    // When true, the watch vanishes as soon as its target wakes, sees it, or comes too close.
    private boolean requireSleeping;

    public float ikYawSmooth;
    public float ikPitchSmooth;
    public boolean ikFirstFrame = true;

    public int lastScareUpdateTick = -1;
    public int nextTwitchTick = 60;
    public int twitchTicksLeft = 0;
    public float twitchYTarget = 0f;
    public float twitchYSmooth = 0f;

    public int nextTiltTick = 150;
    public int tiltHoldTicksLeft = 0;
    public float tiltZTarget = 0f;
    public float tiltZSmooth = 0f;

    public int nextShudderTick = 400;
    public int shudderTicksLeft = 0;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public WatchEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.state = State.STATIONED;
        this.nextBreathTick = breathFirstDelayTicks;
        this.m_21530_();
        this.m_20331_(true);
    }

    public static AttributeSupplier.Builder buildAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 40.0)
            .m_22268_(Attributes.f_22279_, 0.18)
            .m_22268_(Attributes.f_22278_, 1.0)
            .m_22268_(Attributes.f_22277_, 64.0)
            .m_22268_(Attributes.f_22281_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defines the target slot as empty; it must be defined here before DATA_TARGET is read or
        // written.
        this.f_19804_.m_135372_(DATA_TARGET, Optional.empty());
    }

    public void setWatchTarget(UUID uuid) {
        this.f_19804_.m_135381_(DATA_TARGET, Optional.of(uuid));
    }

    public Optional<UUID> getWatchTargetUUID() {
        return this.f_19804_.m_135370_(DATA_TARGET);
    }

    public Player getWatchTargetPlayer() {
        if (this.cachedTarget != null && !this.cachedTarget.m_213877_()) {
            return this.cachedTarget;
        }
        Optional<UUID> id = getWatchTargetUUID();
        if (id.isEmpty()) return null;
        this.cachedTarget = this.m_9236_().m_46003_(id.get());
        return this.cachedTarget;
    }

    /**
     * Calling this mid-flight changes course and resets the timeout, so the new flight gets
     * another 400 ticks.
     */
    public void setApproachDestination(Vec3 dest) {
        this.destination = dest;
        this.state = State.APPROACHING;
        this.approachTicks = 0;
    }

    /**
     * The destination is set to the current position; tickStationed never reads it.
     */
    public void setStationary() {
        this.destination = this.m_20182_();
        this.state = State.STATIONED;
    }

    /**
     * Defaults to false, and then only age and the target's presence can end the watch.
     */
    public void setRequireSleeping(boolean required) {
        this.requireSleeping = required;
    }

    public State getWatchState() {
        return state;
    }

    /**
     * Each override from here on returns false and turns off behaviour the base class would
     * otherwise allow.
     */
    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_6785_(double dist) {
        return false;
    }

    @Override
    public boolean m_5545_(LevelAccessor level, MobSpawnType spawnType) {
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All watch behaviour runs on the server; the client runs only the base tick.
        if (!this.m_9236_().f_46443_) {
            serverTick();
        }
    }

    private void serverTick() {
        // Hard lifespan cap.
        if (this.f_19797_ > maxLifeTicks) {
            vanish("aged out");
            return;
        }

        // Checked before the sleep rules, so a missing target always ends the watch first.
        Player target = getWatchTargetPlayer();
        if (target == null || target.m_213877_()) {
            vanish("target gone");
            return;
        }

        if (this.requireSleeping) {
            // The watch only stays while the target is asleep.
            if (!target.m_5803_()) {
                vanish("target woke");
                return;
            }

            // Looking adds 1 per tick and looking away removes 2. For example, after 20 looking
            // ticks a 4-tick glance away leaves 12, and 18 more looking ticks reach 30.
            if (isPlayerLookingAtMe(target)) {
                this.seenTicks++;
                if (this.seenTicks >= seenTickout) {
                    vanish("seen");
                    return;
                }
            } else if (this.seenTicks > 0) {
                // Decay while the player looks away, so a brief glance-away doesn't reset at once.
                this.seenTicks = Math.max(0, this.seenTicks - 2);
            }

            // Vanish if the target gets within three blocks.
            if (this.m_20280_(target) < 9.0) {
                vanish("too close");
                return;
            }
        }

        // Runs in both states; the timer is read against the entity's age.
        if (this.f_19797_ >= this.nextBreathTick) {
            playBreath();
            this.nextBreathTick = this.f_19797_ + breathIntervalTicks;
        }

        switch (this.state) {
            case APPROACHING -> tickFlight(target);
            case STATIONED -> tickStationed(target);
        }
    }

    private void tickFlight(Player target) {
        // A destination that was never set drops straight to STATIONED, with no flight and no
        // arrival breath.
        if (this.destination == null) {
            this.state = State.STATIONED;
            return;
        }
        this.approachTicks++;
        this.m_20242_(true);

        Vec3 here = this.m_20182_();
        double distSq = here.m_82557_(this.destination);
        // Face the player for the whole flight.
        double dxp = target.m_20185_() - this.m_20185_();
        double dzp = target.m_20189_() - this.m_20189_();
        // atan2(-dx, dz) gives the game's yaw, where 0 faces +Z. A player due +X (dx=1, dz=0)
        // gives -90°.
        float facePlayerYaw = (float) Math.toDegrees(Math.atan2(-dxp, dzp));
        this.m_146922_(facePlayerYaw);
        this.m_5618_(facePlayerYaw);
        this.m_5616_(facePlayerYaw);

        // Arrival is checked before moving. From 20 blocks away the steps are 6, 6, 6 and 2,
        // landing exactly on the destination, and the fifth tick switches to STATIONED.
        if (distSq < arrivalRadiusSq) {
            this.transitionToStationed();
            return;
        }

        // 400 flight ticks is 20 seconds at 20 ticks per second.
        if (this.approachTicks > approachTimeoutTicks) {
            Belowland.LOGGER.info("[Belowland] watch flight timed out, snapping to destination");
            this.m_7678_(this.destination.f_82479_, this.destination.f_82480_, this.destination.f_82481_,
                facePlayerYaw, 0f);
            this.transitionToStationed();
            return;
        }

        Vec3 toDest = this.destination.m_82546_(here);
        double remaining = toDest.m_82553_();
        double thisStep = Math.min(flySpeed, remaining);
        // Arrival was already ruled out, so remaining is at least 1.5 here and the division gives
        // a unit vector.
        Vec3 dir = toDest.m_82490_(1.0 / Math.max(remaining, 1.0e-6));

        this.m_6034_(
            here.f_82479_ + dir.f_82479_ * thisStep,
            here.f_82480_ + dir.f_82480_ * thisStep,
            here.f_82481_ + dir.f_82481_ * thisStep
        );
        // Keep the entity without velocity; movement is done by setting the position.
        this.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * Shared by arrival and timeout. The state is set before playBreath so the arrival breath uses
     * the stationed pitch, and the periodic breath is then moved 160 ticks ahead.
     */
    private void transitionToStationed() {
        this.state = State.STATIONED;
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, 0.0, 0.0);
        playBreath();
        this.nextBreathTick = this.f_19797_ + breathIntervalTicks;
        Belowland.LOGGER.info("[Belowland] watch stationed at {} after {}t", this.m_20183_(), this.approachTicks);
    }

    private void playBreath() {
        // Same sound both phases; pitch shifts down once stationed.
        float pitch = this.state == State.STATIONED ? breathPitchStationed : breathPitchApproach;
        this.m_9236_().m_6263_(
            null,
            this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
            SoundEvents.f_12320_, SoundSource.HOSTILE,
            breathVolume, pitch
        );
    }

    private void tickStationed(Player target) {
        // Path and velocity are cleared every tick, so the creep below is the only thing that
        // moves a stationed watch.
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, 0.0, 0.0);

        // Slowly rotate the body toward the player, capped per tick.
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // Wrapping into -180..180 turns it the short way. With the target at 170° and the body at
        // -170°, the difference is 340, which wraps to -20 and is clamped to -9, giving -179°.
        float yawDiff = Mth.m_14177_(targetYaw - this.f_20883_);
        float clamped = Mth.m_14036_(yawDiff, -stationedTurnRate, stationedTurnRate);
        float newYaw = Mth.m_14177_(this.f_20883_ + clamped);
        this.m_146922_(newYaw);
        this.m_5618_(newYaw);
        this.m_5616_(newYaw);

        tryCreepCloser(target);
        maybePlayShudderSound();
    }

    private void tryCreepCloser(Player target) {
        // Hold still while the player is looking.
        if (isPlayerLookingAtMe(target)) return;
        // Uses full 3D distance, though the step itself is horizontal only.
        if (this.m_20280_(target) < creepMinDistSq) return;

        Vec3 toPlayer = target.m_20182_().m_82546_(this.m_20182_());
        // Only the horizontal length is used, so height never changes. A player almost straight
        // above or below (under 0.001) gives no direction and no step.
        double horiz = Math.sqrt(toPlayer.f_82479_ * toPlayer.f_82479_ + toPlayer.f_82481_ * toPlayer.f_82481_);
        if (horiz < 1.0e-3) return;

        // 0.06 blocks per tick is 1.2 blocks per second at 20 ticks per second.
        double nx = this.m_20185_() + (toPlayer.f_82479_ / horiz) * creepStep;
        double nz = this.m_20189_() + (toPlayer.f_82481_ / horiz) * creepStep;
        // Set the position directly, so the creep ignores collision.
        this.m_6034_(nx, this.m_20186_(), nz);
    }

    /**
     * First crack at age 500, then every 360 to 899 ticks. It only plays while stationed, so one
     * that falls due in flight plays on the first stationed tick.
     */
    private int nextCrackTick = 500;

    private void maybePlayShudderSound() {
        // Periodic crack sound at a random interval.
        if (this.f_19797_ < nextCrackTick) return;
        this.m_9236_().m_6263_(
            null,
            this.m_20185_(), this.m_20186_() + 1.8, this.m_20189_(),
            SoundEvents.f_12443_, SoundSource.HOSTILE,
            1.4f, 0.35f + this.f_19796_.m_188501_() * 0.10f
        );
        this.nextCrackTick = this.f_19797_ + 360 + this.f_19796_.m_188503_(540); // 18-45s
    }

    private boolean isPlayerLookingAtMe(Player player) {
        // True when the player's look direction is inside the seen cone around the watch's
        // eye point and the line between them is clear.
        Vec3 eye = player.m_146892_();
        // Eye point is 2.25 blocks above the watch's feet.
        Vec3 myEyes = this.m_20182_().m_82520_(0.0, 2.25, 0.0);
        Vec3 dirToMe = myEyes.m_82546_(eye);
        double dist = dirToMe.m_82553_();
        // The two eye points almost coincide, and that counts as seen.
        if (dist < 1.0e-3) return true;
        dirToMe = dirToMe.m_82490_(1.0 / dist);
        // Both vectors are unit length, so the dot is the cosine of the angle between the look
        // direction and the line to the eye point.
        double dot = player.m_20154_().m_82526_(dirToMe);
        if (dot < seenDotThreshold) return false;
        // The ray test runs only after the cheaper angle test passes.
        return WatchSpawnFinder.canSeeThroughTransparent(this.m_9236_(), eye, myEyes);
    }

    private void vanish(String reason) {
        Belowland.LOGGER.info("[Belowland] watch leaving ({}) at {}", reason, this.m_20183_());
        // Each caller returns right after this, so nothing else runs on the tick the watch leaves.
        this.m_146870_();
    }

    private static final RawAnimation IDLE    = RawAnimation.begin().thenLoop("idle");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar reg) {
        // One controller that always loops idle, with a 4-tick transition.
        reg.add(new AnimationController<>(this, "main", 4, state -> {
            state.getController().setAnimation(IDLE);
            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the target, seen counter and sleep flag are saved. State, destination and timers
        // are not, so a reloaded watch starts STATIONED with its first breath due at age 40.
        this.getWatchTargetUUID().ifPresent(id -> tag.m_128362_("WatchTarget", id));
        tag.m_128405_("SeenTicks", this.seenTicks);
        tag.m_128379_("RequireSleeping", this.requireSleeping);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // If no UUID is stored under WatchTarget, the target stays empty and the next server tick
        // removes the watch as target gone.
        if (tag.m_128403_("WatchTarget")) setWatchTarget(tag.m_128342_("WatchTarget"));
        this.seenTicks = tag.m_128451_("SeenTicks");
        this.requireSleeping = tag.m_128471_("RequireSleeping");
    }
}
