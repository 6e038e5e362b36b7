/*
 * Runs a mob that, on each server-side update, chooses a player target, hands movement to a shared
 * AIChaseModule, and swings at the target with a sound when it is close and off cooldown. A player
 * becomes the target only once spotted, either close by or seen within a 30° cone, and is then
 * kept without rechecking sight while it stays the returned candidate. With no target it stops,
 * clears the chase and snaps to a random yaw every 80 ticks. m_6147_ reports a climbing flag
 * recomputed on each update.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.ai.AIChaseModule;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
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

public class CorruptedMindGroundEntity extends Mob implements GeoEntity {

    private static final double NAV_SPEED_MODIFIER = 1.5;
    private static final double FOLLOW_RANGE = 64.0;
    private static final double ATTACK_RANGE_SQ = 4.0;
    private static final int ATTACK_COOLDOWN = 20;
    private static final double CLIMB_TRIGGER_DY = 1.0;

    private static final double LONELY_RANGE = 50.0;
    private static final int LONELY_TICKS = 600;
    private static final double AGGRO_PROXIMITY_SQ = 9.0;
    /**
     * cos 30° is about 0.866, so a player counts as in view only within 30° of the facing
     * direction.
     */
    private static final double AGGRO_FOV_DOT = Math.cos(Math.toRadians(30.0));

    private static final int GAZE_SWEEP_TICKS = 80;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Accumulates 20 per check made every 20 ticks while m_45930_ finds no player within 50; 600
     * therefore takes 30 checks in a row, and any found player resets it to 0.
     */
    private int lonelyTicks;

    private final AIChaseModule chase = new AIChaseModule(
            this, NAV_SPEED_MODIFIER, 5, 1.0, 8.0f, FOLLOW_RANGE,
            true, true, 1.1f, true, true)
            .setUnreachableTeleport(false, 0);

    private int attackCooldown;
    private boolean climbing;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("CMindGround_idle");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("CMindGround_run");

    /**
     * The last spotted player; staying the candidate keeps aggro without another spots check.
     */
    private Player acquired;

    public CorruptedMindGroundEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, 0.3);
    }

    @Override
    public int m_6056_() {
        return 64;
    }

    @Override
    public boolean m_6147_() {
        return climbing;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (m_21224_()) return;

        if (this.f_19797_ % 20 == 0) {
            lonelyTicks = (m_9236_().m_45930_(this, LONELY_RANGE) == null) ? lonelyTicks + 20 : 0;
            if (lonelyTicks >= LONELY_TICKS) {
                this.m_146870_();
                return;
            }
        }

        Player target = findTarget();
        if (target == null) {
            chase.clearTarget();
            this.m_21573_().m_26573_();
            climbing = false;

            // All three yaw fields get the same random value in [0, 360) so body, head and facing
            // stay aligned.
            if (this.f_19797_ % GAZE_SWEEP_TICKS == 0) {
                float yaw = this.m_217043_().m_188501_() * 360f;
                this.m_146922_(yaw);
                this.f_20883_ = yaw;
                this.f_20885_ = yaw;
            }
            return;
        }

        // Set only while f_19862_ holds and the target is more than 1.0 higher; cleared whenever
        // there is no target.
        climbing = f_19862_ && target.m_20186_() - this.m_20186_() > CLIMB_TRIGGER_DY;

        chase.setTarget(target);
        chase.driveNextbot(target);
        chase.tickAssist(target);

        // The cooldown is decremented before the range check, so after a swing it takes 20 further
        // updates to reach 0 and allow another.
        if (attackCooldown > 0) attackCooldown--;
        if (attackCooldown <= 0 && this.m_20280_(target) <= ATTACK_RANGE_SQ) {
            // Pitch varies randomly in [0.9, 1.1).
            this.m_5496_(ModSounds.CORRUPTED_MIND_SWING.get(), 1.0f, 0.9f + this.m_217043_().m_188501_() * 0.2f);
            this.m_7327_(target);
            attackCooldown = ATTACK_COOLDOWN;
        }
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.CORRUPTED_MIND_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.CORRUPTED_MIND_DEATH.get();
    }

    private Player findTarget() {
        // An excluded candidate clears acquired. An unspotted new candidate returns null but keeps
        // acquired, so the earlier player is resumed if it becomes the candidate again.
        Player candidate = m_9236_().m_45930_(this, FOLLOW_RANGE);
        if (candidate == null || candidate.m_7500_() || candidate.m_5833_()
                || !candidate.m_6084_() || candidate.m_213877_()) {
            acquired = null;
            return null;
        }
        if (candidate == acquired || spots(candidate)) {
            acquired = candidate;
            return candidate;
        }
        return null;
    }

    private boolean spots(Player player) {
        // Within 3 blocks (squared limit 9) it spots without any sight or angle test.
        if (this.m_20280_(player) <= AGGRO_PROXIMITY_SQ) return true;
        if (!this.m_142582_(player)) return false;

        Vec3 toPlayer = player.m_146892_().m_82546_(this.m_146892_());
        // Eye positions closer than 0.01 count as spotted, which also avoids normalizing a
        // near-zero vector.
        if (toPlayer.m_82556_() < 1.0E-4) return true;
        return this.m_20154_().m_82526_(toPlayer.m_82541_()) >= AGGRO_FOV_DOT;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<CorruptedMindGroundEntity> state) {
        state.setAnimation(state.isMoving() ? RUN : IDLE);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
