/*
 * Defines a hostile sheep-like mob whose behaviour matches the infected cow and pig apart from its
 * attribute values and sound entries. Goals registered on two selectors make it float, wander,
 * look at players and chase visible ones into melee. Its attributes come from a static builder
 * whose first value is 8.0. Animation runs through one GeckoLib controller that loops My-Rig_run
 * while the sheep moves and My-Rig_idle otherwise.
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

public class InfectedSheepEntity extends PathfinderMob implements GeoEntity {

    /**
     * One store per sheep, created from this instance and handed back by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("My-Rig_idle");
    private static final RawAnimation RUN  = RawAnimation.begin().thenLoop("My-Rig_run");

    public InfectedSheepEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The same chain as the other infected animals except for the first value, 8.0, which is
        // the lowest of the three.
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.33)
                .m_22268_(Attributes.f_22281_, 2.0)
                .m_22268_(Attributes.f_22282_, 0.5)
                .m_22268_(Attributes.f_22277_, 18.0);
    }

    @Override
    protected void m_8099_() {
        // FloatGoal at priority 0 takes precedence over every other movement goal here, ahead of
        // the chase at 1 and strolling at 2.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // Looks at players within 8.0 blocks; RandomLookAroundGoal at 4 has the lowest priority.
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal(this, Player.class, true));
    }

    /**
     * All three sound methods reuse the sheep ambient entry, including the one that receives the
     * DamageSource.
     */
    @Override
    protected SoundEvent m_7515_() { return ModSounds.INFECTED_SHEEP_AMBIENT.get(); }

    @Override
    protected SoundEvent m_7975_(DamageSource source) { return ModSounds.INFECTED_SHEEP_AMBIENT.get(); }

    @Override
    protected SoundEvent m_5592_() { return ModSounds.INFECTED_SHEEP_AMBIENT.get(); }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller named main re-runs predicate and blends clip changes over 4 ticks.
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<InfectedSheepEntity> state) {
        state.setAnimation(state.isMoving() ? RUN : IDLE);
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
