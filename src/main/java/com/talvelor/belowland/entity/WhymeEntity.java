/*
 * A hostile mob runs a three-state machine whose current state lives in synced entity data, so
 * both sides read the same value. On the server, each call of m_8119_ moves it from SLEEPING to
 * SCREAMING when a qualifying player comes within WAKE_RADIUS, and from SCREAMING to ANGER after
 * SCREAM_DURATION_TICKS calls. In ANGER it faces the nearest player and pushes itself up walls,
 * and ChaseClosestPlayerGoal paths toward that player. On the client, a change to the state value
 * calls WhymeSound, and animPredicate picks the looping animation. A qualifying player who touches
 * it in ANGER is passed to ModDimensions.enterStairsDim, and the entity is then removed.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.client.WhymeSound;

import java.util.EnumSet;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WhymeEntity extends Monster implements GeoEntity {

    // ---------- State machine ----------

    public enum State {
        SLEEPING,   // waiting for player proximity.
        SCREAMING,  // awakening cutscene.
        ANGER,      // hunting + climbing. Touching a player banishes them.
    }

    /**
     * Stores the State ordinal as a synced int; in the code shown only setState writes it, and
     * getState reads it on either side.
     */
    private static final EntityDataAccessor<Integer> STATE_DATA =
            SynchedEntityData.m_135353_(WhymeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Only bit 0 is used, as the climbing flag; setClimbing keeps any other bits as they were.
     */
    private static final EntityDataAccessor<Byte> CLIMB_FLAGS =
            SynchedEntityData.m_135353_(WhymeEntity.class, EntityDataSerializers.f_135027_);

    // ---------- GeckoLib animations ----------

    private static final RawAnimation SLEEPING_ANIM =
            RawAnimation.begin().thenLoop("sleepingangel");
    private static final RawAnimation SCREAMING_ANIM =
            RawAnimation.begin().thenLoop("sleeping");
    private static final RawAnimation RUN_ANIM =
            RawAnimation.begin().thenLoop("run");

    // ---------- Tunables ----------

    // 900 ticks = 45 seconds of sleeping before despawn.
    private static final int SLEEPING_DESPAWN_TICKS = 900;

    // Awakening cutscene length.
    private static final int SCREAM_DURATION_TICKS = 200;

    /**
     * nearestPlayerWithin compares squared distances, so this radius becomes a limit of 25.
     */
    private static final double WAKE_RADIUS        = 5.0;
    private static final int    LOOP_SOUND_INTERVAL = 60;     // 3 s
    private static final int    AXE_HITS_TO_KILL   = 3;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * These counters only mean something in their own state; setState sets all three back to zero
     * on every real state change.
     */
    private int sleepingTicks = 0;
    private int screamingTicks = 0;
    private int loopSoundCooldown = 0;
    private int axeHits = 0;

    public WhymeEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_274367_(1.5f);
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 22.0)
                .m_22268_(Attributes.f_22279_, 0.7)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22281_, 0.0)
                .m_22268_(Attributes.f_22278_, 0.5);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both values must be defined here before getState or isClimbing can read them, and every
        // new entity starts in SLEEPING with no flags set.
        this.f_19804_.m_135372_(STATE_DATA, State.SLEEPING.ordinal());
        this.f_19804_.m_135372_(CLIMB_FLAGS, (byte) 0);
    }

    public State getState() {
        // The stored int is used directly as an index into values(), so reordering the State
        // constants changes what a stored or synced value means.
        return State.values()[this.f_19804_.m_135370_(STATE_DATA)];
    }

    public void setState(State s) {
        // Returning early on the same state keeps repeated calls from resetting the counters
        // mid-phase.
        if (getState() == s) return;
        this.f_19804_.m_135381_(STATE_DATA, s.ordinal());
        sleepingTicks     = 0;
        screamingTicks    = 0;
        loopSoundCooldown = 0;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Priority 0 runs before 1, and the chase goal only starts in ANGER because its m_8036_
        // checks the state.
        this.f_21345_.m_25352_(1, new ChaseClosestPlayerGoal(this));
    }

    @Override
    public void m_8119_() {
        // When handleTick returns true, the rest of the call is skipped, including super, so
        // state, timers and motion all stay frozen.
        if (ScreenshotMode.handleTick(this, this.m_9236_())) {
            return; // frozen for screenshot mode
        }

        super.m_8119_();
        // The state machine runs only on the server side; clients follow the synced state and
        // climb flag.
        if (this.m_9236_().m_5776_()) return;

        switch (getState()) {
            case SLEEPING -> {
                // Looping sound is played client-side via WhymeSound (driven by entity data).
                Player nearest = nearestPlayerWithin(WAKE_RADIUS);
                if (nearest != null) {
                    setState(State.SCREAMING);
                    // Returning right away keeps sleepingTicks from counting past the switch,
                    // since setState has already reset it.
                    return;
                }
                // The pre-increment means removal happens on the 900th call that finds no player
                // in range.
                if (++sleepingTicks >= SLEEPING_DESPAWN_TICKS) {
                    this.m_146870_();
                }
            }
            case SCREAMING -> {
                // After the cutscene ends, anger.
                if (++screamingTicks >= SCREAM_DURATION_TICKS) {
                    // ANGER has no outgoing transition here, so once reached it holds until the
                    // entity is removed.
                    setState(State.ANGER);
                }
            }
            case ANGER -> {
                // Always face the nearest player.
                Player target = nearestPlayerWithin(64.0);
                // With no player within 64 blocks, the last rotation is kept.
                if (target != null) {
                    double dx = target.m_20185_() - this.m_20185_();
                    double dz = target.m_20189_() - this.m_20189_();
                    // atan2 gives the angle from +x toward +z, and subtracting 90 turns it into a
                    // heading; for example, a player straight along +z (dx 0, dz 1) gives 90 − 90
                    // = 0, and one along +x (dx 1, dz 0) gives 0 − 90 = −90.
                    float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                    this.m_146922_(yaw);
                    // The same yaw is written to all three rotation fields so the body and head
                    // point the same way as the entity.
                    this.f_20883_ = yaw;
                    this.f_20885_ = yaw;
                }
                // The climb flag follows f_19862_ on every ANGER call, and m_6147_ reports it
                // through isClimbing.
                setClimbing(this.f_19862_);
                // Push up only while pressed against a wall and barely moving horizontally.
                if (this.f_19862_ && this.m_20184_().m_165925_() < 0.005
                        && !this.m_20096_()) {
                    // A squared horizontal speed below 0.005 means less than about 0.07 per tick;
                    // while airborne this adds 0.25 upward on each such call, so the push builds
                    // up until the entity clears the wall or lands.
                    this.m_20256_(this.m_20184_().m_82520_(0, 0.25, 0));
                } else if (this.f_19862_ && this.m_20184_().m_165925_() < 0.005
                        && this.m_20096_()) {
                    // Stuck against a wall on ground — small hop.
                    this.m_20334_(this.m_20184_().f_82479_, 0.45, this.m_20184_().f_82481_);
                }
            }
        }
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (this.m_9236_().m_5776_() && STATE_DATA.equals(key)) {
            // The nested supplier passed to DistExecutor runs only on the client dist, so
            // WhymeSound is only reached there, and only when the changed key is STATE_DATA.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> WhymeSound.onStateChange(this));
        }
    }

    private void playLoopIfDue(SoundEvent sound) {
        if (loopSoundCooldown > 0) return;
        this.m_9236_().m_5594_(null, this.m_20183_(),
                sound, SoundSource.HOSTILE, 1.0f, 1.0f);
        loopSoundCooldown = LOOP_SOUND_INTERVAL;
    }

    private Player nearestPlayerWithin(double radius) {
        Player closest = null;
        // The search starts with the radius squared as the best distance, so only players strictly
        // inside the radius can win; with a radius of 5, a player at squared distance exactly 25
        // is skipped.
        double bestSq = radius * radius;
        for (Player p : this.m_9236_().m_6907_()) {
            if (p.m_7500_() || p.m_5833_()) continue;
            if (!p.m_6084_()) continue;
            double d = p.m_20280_(this);
            // The strict comparison means that when two players are equally close, the first one
            // in the level's player list is kept.
            if (d < bestSq) {
                bestSq = d;
                closest = p;
            }
        }
        return closest;
    }

    // ---------- Climbing ----------

    @Override
    public boolean m_6147_() {
        return this.isClimbing();
    }

    public boolean isClimbing() {
        // Masking with 1 reads only the climbing bit.
        return (this.f_19804_.m_135370_(CLIMB_FLAGS) & 1) != 0;
    }

    public void setClimbing(boolean v) {
        byte b = this.f_19804_.m_135370_(CLIMB_FLAGS);
        // Only bit 0 changes; for example, a stored 0b10 becomes 0b11 when set and stays 0b10 when
        // cleared.
        this.f_19804_.m_135381_(CLIMB_FLAGS, v ? (byte)(b | 1) : (byte)(b & ~1));
    }

    // ---------- Damage / banish ----------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Invulnerable while in ANGER.
        if (getState() == State.ANGER) return false;
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6123_(Player p) {
        if (this.m_9236_().m_5776_()) return;
        if (getState() != State.ANGER) return;
        // Only a ServerPlayer can be passed on to the dimension call, so any other Player is
        // ignored.
        if (!(p instanceof ServerPlayer sp)) return;
        if (!sp.m_6084_() || sp.m_7500_() || sp.m_5833_()) return;
        // Touching Whyme in ANGER sends the player to the stairs dimension.
        ModDimensions.enterStairsDim(sp);
        // The entity is removed right after the transfer, so each Whyme sends at most one player.
        this.m_146870_();
    }

    @Override
    public boolean m_6785_(double distSq) {
        // This returns false for every distance.
        return false;
    }

    // ---------- Animations ----------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller blends for 5 ticks when animPredicate changes its animation between
        // states.
        controllers.add(new AnimationController<>(this, "main", 5, this::animPredicate));
    }

    private PlayState animPredicate(AnimationState<WhymeEntity> ev) {
        switch (getState()) {
            case SLEEPING -> ev.setAndContinue(SLEEPING_ANIM);
            case SCREAMING -> ev.setAndContinue(SCREAMING_ANIM);
            case ANGER -> ev.setAndContinue(RUN_ANIM);
        }
        // The result is always CONTINUE, so some state animation is always playing.
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    // ---------- AI goal: chase anyone who enters range ----------

    private static class ChaseClosestPlayerGoal extends Goal {
        private final WhymeEntity self;
        private Player target;
        private int recalc;

        ChaseClosestPlayerGoal(WhymeEntity self) {
            this.self = self;
            // Claiming MOVE and LOOK keeps lower-priority goals that use these flags from taking
            // over movement or looking while this goal runs.
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (self.getState() != State.ANGER) return false;
            // The player found here is cached as the target, so m_8037_ has someone to path to on
            // its first call.
            target = self.nearestPlayerWithin(64.0);
            return target != null;
        }

        @Override
        public boolean m_8045_() {
            return self.getState() == State.ANGER && target != null && target.m_6084_();
        }

        @Override
        public void m_8037_() {
            // recalc starts at 0, so the first call re-paths at once; after that a new path is
            // requested every 10 calls at speed 1.5, which keeps path searches infrequent.
            if (--recalc <= 0) {
                recalc = 10;
                Player closer = self.nearestPlayerWithin(64.0);
                // If no player is currently in range, the old target is kept rather than cleared;
                // m_8045_ still ends the goal once that target fails m_6084_.
                if (closer != null) target = closer;
                if (target != null) {
                    self.m_21573_().m_5624_(target, 1.5);
                }
            }
            if (target != null) {
                // The look target is updated on every call, not only on the 10-call path refresh.
                self.m_21563_().m_24960_(target, 30.0f, 30.0f);
            }
        }

        @Override
        public void m_8041_() {
            // Stopping navigation here keeps the last path from being followed after ANGER ends or
            // the target is lost.
            self.m_21573_().m_26573_();
        }
    }

}
