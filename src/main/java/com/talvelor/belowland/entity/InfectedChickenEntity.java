/*
 * Sets up a ground mob that hunts players. Its behaviour comes entirely from standard goals, and
 * only its animations and sounds are custom. The target selector picks the nearest player, and the
 * melee goal then chases and hits that target; when there is no target, the mob strolls around and
 * looks at players or around itself. One animation controller switches between run and idle, based
 * on whether the entity is moving.
 */
package com.talvelor.belowland.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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
 * Infected Chicken — a ground hostile mob with a basic melee attack.
 * 6 HP, hunts players.
 */
public class InfectedChickenEntity extends PathfinderMob implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("My-Rig_idle");
    private static final RawAnimation RUN  = RawAnimation.begin().thenLoop("My-Rig_run");

    public InfectedChickenEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Gives 6 health, 2 attack damage and an 18-block follow range. That range limits how far away
     * the nearest-player targeting can find someone.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.33D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22282_, 0.5D)
                .m_22268_(Attributes.f_22277_, 18.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers have higher priority. Floating comes first so the mob stays above water,
        // and the melee attack outranks strolling, so it wins whenever a target is set.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Chases at 1.2 times base speed. The false flag means it does not keep following once it
        // has no path to its target.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, false));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // Requires line of sight to the target, so players behind walls are not picked up.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.INFECTED_CHICKEN_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.INFECTED_CHICKEN_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.INFECTED_CHICKEN_HURT.get();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<InfectedChickenEntity> state) {
        // Uses GeckoLib's moving state, so the run clip plays while the mob has any motion,
        // whether it is chasing or strolling. The 4-tick blend set above smooths the switch
        // between run and idle.
        state.setAnimation(state.isMoving() ? RUN : IDLE);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
