/*
 * Flies a small hostile mob by setting its velocity itself each server tick instead of using a
 * navigator. With no eligible player within 18 blocks, it drifts: its velocity fades and it gets a
 * small random nudge now and then. With a target, its velocity is eased toward a fixed-speed
 * vector aimed at the player's mid-height, its body turns to face the way it moves, and it stings
 * when close enough and its cooldown has run out. On the client, joining the world starts a buzz
 * sound tied to this entity, and two animation controllers play a looping fly clip and a one-shot
 * sting clip that the server triggers.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.entity.client.InfectedBeeBuzzSound;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Infected Bee — flies, hovers, chases players, stings (vanilla-style melee).
 *
 * Custom flight (mob does not extend FlyingMob; movement is steered here).
 */
public class InfectedBeeEntity extends Mob implements GeoEntity {

    private static final double FLY_SPEED = 0.55D;
    private static final float STEER = 0.25F;
    private static final double FOLLOW_RANGE = 18.0D;
    /**
     * Compared with squared distance, so the sting reaches about 1.73 blocks (the square root of
     * 3).
     */
    private static final double ATTACK_RANGE_SQ = 3.0D;
    private static final int ATTACK_COOLDOWN = 20;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int attackCooldown;

    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("My-Rig_idle");
    private static final RawAnimation STING = RawAnimation.begin().then("My-Rig_attack", Animation.LoopType.PLAY_ONCE);

    public InfectedBeeEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Runs before any tick, so the first tick's movement already has the steering below in
        // charge.
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, FOLLOW_RANGE);
    }

    @Override
    protected boolean m_6129_() {
        return false;
    }

    @Override
    public boolean m_142535_(float fall, float mult, DamageSource source) {
        return false;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // The method only exists on the client, but the entity also joins client worlds that are
        // integrated with a server, so this check makes sure only one buzz sound is started.
        if (this.m_9236_().f_46443_) {
            Minecraft.m_91087_().m_91106_().m_120367_(new InfectedBeeBuzzSound(this));
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            return;
        }

        if (this.m_21224_()) {
            return;
        }

        Player target = findTarget();
        if (target == null) {
            // Keeps 90% of the old velocity each tick, so drifting slows to a near stop. Every 60
            // ticks it adds a random nudge of up to 0.075 on each horizontal axis and 0.04
            // vertically.
            Vec3 drift = this.m_20184_().m_82490_(0.9D);
            if (this.f_19797_ % 60 == 0) {
                drift = drift.m_82520_((this.m_217043_().m_188500_() - 0.5D) * 0.15D,
                        (this.m_217043_().m_188500_() - 0.5D) * 0.08D,
                        (this.m_217043_().m_188500_() - 0.5D) * 0.15D);
            }
            this.m_20256_(drift);
            return;
        }

        Vec3 targetAim = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_());
        Vec3 to = targetAim.m_82546_(this.m_20182_());
        double len = to.m_82553_();
        // Aims at the middle of the player's height. The length guard keeps the division from
        // blowing up when the bee is already at that point.
        Vec3 desired = len > 0.0001D ? to.m_82490_(FLY_SPEED / len) : Vec3.f_82478_;
        if (this.f_19862_) {
            // Adds upward speed after hitting a wall sideways, so the bee rises over the wall
            // instead of pushing against it.
            desired = desired.m_82520_(0.0D, FLY_SPEED, 0.0D);
        }
        Vec3 cur = this.m_20184_();
        // Moves a quarter of the way from the current velocity to the desired one. Starting at
        // rest with a desired speed of 0.55, the speed goes 0.1375, then about 0.24, then about
        // 0.32, which gives smooth turns.
        this.m_20256_(cur.m_82549_(desired.m_82546_(cur).m_82490_(STEER)));
        this.f_19812_ = true;

        Vec3 vel = this.m_20184_();
        double hd = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        if (hd > 0.0001D) {
            // The atan2 angle is measured from the +X axis, and subtracting 90 degrees turns it
            // into the game's yaw. Moving along +Z gives 90 - 90 = 0.
            float yaw = (float) (Mth.m_14136_(vel.f_82481_, vel.f_82479_) * (180D / Math.PI)) - 90.0F;
            this.m_146922_(yaw);
            this.f_20883_ = yaw;
            this.f_20885_ = yaw;
        }
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        if (attackCooldown > 0) {
            attackCooldown--;
        }
        // After a sting the cooldown is 20. It counts down one per tick before this check, so the
        // next sting can land 20 ticks later.
        if (attackCooldown <= 0 && this.m_20280_(target) <= ATTACK_RANGE_SQ) {
            this.m_5496_(ModSounds.INFECTED_BEE_SWING.get(), 1.0F, 0.95F + this.m_217043_().m_188501_() * 0.1F);
            triggerAnim("attack", "sting");
            this.m_7327_(target);
            attackCooldown = ATTACK_COOLDOWN;
        }
    }

    private Player findTarget() {
        // Takes only the single nearest player. If that player is creative, spectating, dead or
        // removed, the bee has no target, even if another eligible player is in range.
        Player p = this.m_9236_().m_45930_(this, FOLLOW_RANGE);
        if (p == null || p.m_7500_() || p.m_5833_() || !p.m_6084_() || p.m_213877_()) {
            return null;
        }
        return p;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.INFECTED_BEE_SWING.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.INFECTED_BEE_SWING.get();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            state.setAnimation(FLY);
            return PlayState.CONTINUE;
        }));
        // This controller stays stopped until the sting animation is triggered by name, so the
        // one-shot sting plays on top of the looping fly clip.
        controllers.add(new AnimationController<>(this, "attack", 0, state -> PlayState.STOP)
                .triggerableAnim("sting", STING));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
