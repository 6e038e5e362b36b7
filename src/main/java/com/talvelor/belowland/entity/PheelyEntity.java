/*
 * A hostile mob that stalks the nearest eligible player and fires doubled-damage arrows in timed
 * volleys, then removes itself after a fixed lifetime. The server-side tick runs a three-state
 * machine (idle, aim, shoot) driven by stateTimer and reload. The current state is written to the
 * synced DATA_STATE so the client's GeckoLib predicate can pick the matching animation. findTarget
 * keeps a lock on one player through the acquired field, and faceBody turns the body toward the
 * target whenever the mob stops to draw or release.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.client.PheelyIdleSound;

import net.minecraft.client.Minecraft;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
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

public class PheelyEntity extends Mob implements GeoEntity, RangedAttackMob {
    private static final double FOLLOW_RANGE = 40.0;
    private static final double SHOOT_RANGE = 24.0;          // starts drawing once in range
    /**
     * Squared so it compares directly with m_20280_ below: 24 becomes 576, and GIVE_UP_SQ is 1600.
     */
    private static final double SHOOT_RANGE_SQ = SHOOT_RANGE * SHOOT_RANGE;
    private static final double GIVE_UP_SQ = 40.0 * 40.0;
    private static final double APPROACH_SPEED = 1.0;
    private static final double LOOK_RANGE = 48.0;

    /**
     * One volley takes 15 aim ticks plus 14 shoot ticks, followed by 60 reload ticks that count
     * down only in the idle branch.
     */
    private static final int AIM_TICKS = 15;     // 0.75s to draw
    private static final int SHOOT_TICKS = 14;   // length of the shoot state
    private static final int SHOOT_RELEASE = 5;  // tick of the shoot state the arrow is released on
    private static final int RELOAD_TICKS = 60;
    private static final int LIFETIME_TICKS = 1200;

    /**
     * Values carried in DATA_STATE; anything other than S_AIM or S_SHOOT is handled like idle by
     * both switch statements.
     */
    private static final int S_IDLE = 0;
    private static final int S_AIM = 1;
    private static final int S_SHOOT = 2;

    /**
     * Holds one of the S_ codes so the client predicate sees the state the server set.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(PheelyEntity.class, EntityDataSerializers.f_135028_);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("pheely_idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("pheely_Walk");
    private static final RawAnimation AIM = RawAnimation.begin().thenLoop("pheely_Aim");
    private static final RawAnimation SHOOT = RawAnimation.begin().thenPlay("pheely_Shoot");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks spent in the current state; setState zeroes it only when the state really changes.
     */
    private int stateTimer;
    private int reload;
    /**
     * Starts at -1 so the first predicate call always forces an animation reset.
     */
    private int clientLastState = -1;
    private Player acquired; // stickiness: keep shooting same locked player

    public PheelyEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22277_, FOLLOW_RANGE)
                .m_22268_(Attributes.f_22278_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, S_IDLE);
    }

    public int getState() {
        return this.f_19804_.m_135370_(DATA_STATE);
    }

    /**
     * Skipping the write when the value is unchanged keeps repeated setState(S_IDLE) calls from
     * resetting a timer that is in use.
     */
    private void setState(int state) {
        if (this.getState() != state) {
            this.f_19804_.m_135381_(DATA_STATE, state);
            this.stateTimer = 0;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // f_46443_ is the client-side flag (onAddedToWorld uses it the same way), so all AI below
        // runs on the server only.
        if (this.m_9236_().f_46443_) return;
        // Once the age counter f_19797_ passes 1200, m_146870_ is called and the rest of the tick
        // is skipped.
        if (this.f_19797_ > LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // Ambient gaze: whenever a player is nearby -- even while wandering idle --
        // the head and body face them.
        Player ambient = this.m_9236_().m_45930_(this, LOOK_RANGE);
        // LOOK_RANGE (48) exceeds FOLLOW_RANGE (40), so a player 45 blocks away is watched but
        // never targeted.
        if (ambient != null) {
            this.m_21563_().m_24960_(ambient, 30.0F, 30.0F);
            this.faceBody(ambient);
        }

        Player target = this.findTarget();
        this.m_6710_(target);

        // With no target the mob drops to idle and stops navigating; reload does not count down
        // here.
        if (target == null) {
            this.setState(S_IDLE);
            this.m_21573_().m_26573_();
            return;
        }

        switch (this.getState()) {
            case S_AIM -> {
                // Hold the line: stop and aim. Abort if the player broke out of range
                // or ducked behind cover mid-draw.
                this.m_21573_().m_26573_();
                this.faceBody(target);
                // Abort uses the looser 40-block limit, so a player backing off from 20 to 30
                // blocks does not cancel the draw. An abort loses draw progress, but reload is
                // still 0, so aiming can restart on the next tick.
                if (this.m_20280_(target) > GIVE_UP_SQ || !this.m_142582_(target)) {
                    this.setState(S_IDLE);
                } else if (++this.stateTimer >= AIM_TICKS) {
                    this.setState(S_SHOOT);
                }
            }
            case S_SHOOT -> {
                this.m_21573_().m_26573_();
                this.faceBody(target);
                this.stateTimer++;
                // Equality fires exactly once, on the 5th shoot tick, even though the state lasts
                // 14 ticks.
                if (this.stateTimer == SHOOT_RELEASE) {
                    this.m_6504_(target, 1.0F);
                }
                if (this.stateTimer >= SHOOT_TICKS) {
                    this.reload = RELOAD_TICKS;
                    this.setState(S_IDLE);
                }
            }
            default -> {
                if (this.reload > 0) this.reload--;

                // Both conditions are required: within 24 blocks (576 squared) and in line of
                // sight.
                boolean inRange = this.m_20280_(target) <= SHOOT_RANGE_SQ && this.m_142582_(target);
                if (inRange && this.reload <= 0) {
                    this.m_21573_().m_26573_();
                    this.m_5496_(ModSounds.PHEELY_BOW_READY.get(), 1.0F, 1.0F);
                    this.setState(S_AIM);
                } else {
                    // This branch also runs while the mob is in range but still reloading, so it
                    // keeps closing in between shots.
                    this.m_21573_().m_5624_(target, APPROACH_SPEED); // creep in until it can line up a shot
                }
            }
        }
    }

    /**
     * Locks and sticks to the nearest valid player. A player that is not the
     * currently locked one is only taken while it is in line of sight; the
     * lock is dropped when no valid player (alive, not creative or spectator) is near.
     */
    private Player findTarget() {
        Player nearest = this.m_9236_().m_45930_(this, FOLLOW_RANGE);
        // Any failed check clears the lock, so the next player found must be in sight to be taken.
        if (nearest == null || nearest.m_7500_() || nearest.m_5833_() || !nearest.m_6084_() || nearest.m_213877_()) {
            this.acquired = null;
            return null;
        }
        // An unseen stranger who is nearest yields no target this tick but leaves the existing
        // lock untouched.
        if (nearest != this.acquired && !this.m_142582_(nearest)) {
            return null;
        }
        this.acquired = nearest;
        return this.acquired;
    }

    /** Snap the entity and body yaw toward the target. */
    private void faceBody(Entity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // atan2 of (dz, dx) in degrees, minus 90: a target straight along +z gives atan2(1, 0) =
        // 90 and a yaw of 0; along +x it gives 0 and a yaw of -90.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        // Both body-yaw fields get the same value, snapping the body rather than blending from an
        // older angle.
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
    }

    @Override
    public int m_8085_() {
        return 180; // head may turn fully around
    }

    @Override
    public void m_6504_(LivingEntity target, float velocityFactor) {
        Arrow arrow = new Arrow(this.m_9236_(), this);
        double dx = target.m_20185_() - this.m_20185_();
        // Aims at a point one third of the way up the target.
        double dy = target.m_20227_(0.3333333333333333D) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // Fast arrow with a slight arc compensation.
        arrow.m_6686_(dx, dy + horiz * 0.05D, dz, 3.2F, 1.0F);
        arrow.m_36781_(arrow.m_36789_() * 2.0); // doubled damage
        // The null player argument plays the sound from the shooter's position to everyone nearby.
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.PHEELY_BOW_SHOOT.get(), SoundSource.HOSTILE, 1.2F, 1.0F);
        this.m_9236_().m_7967_(arrow);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Registers a looping idle sound instance for this entity with the client sound manager.
        if (this.m_9236_().f_46443_) {
            Minecraft.m_91087_().m_91106_()
                    .m_120367_(new PheelyIdleSound(this));
        }
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.PHEELY_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.PHEELY_DEATH.get();
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.HOSTILE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The single controller "main" uses a 4-tick transition between animations.
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<PheelyEntity> state) {
        int current = this.getState();
        // The forced reset makes the play-once SHOOT animation restart on every volley and AIM
        // start from its first frame.
        if (current != this.clientLastState) {
            state.getController().forceAnimationReset(); // restart the animation on state change
            this.clientLastState = current;
        }
        switch (current) {
            case S_AIM -> state.setAnimation(AIM);
            case S_SHOOT -> state.setAnimation(SHOOT);
            // Idle and any unknown state choose walk or idle depending on whether the entity is
            // moving.
            default -> state.setAnimation(state.isMoving() ? WALK : IDLE);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
