package com.talvelor.belowland.entity;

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

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * CorruptedMindWingerEntity — flying minion of the Corrupted Mind.
 *
 * <p>Despawns after {@link #LONELY_TICKS} ticks without any player within {@link #LONELY_RANGE}.</p>
 *
 * <p><b>Behaviour:</b> no gravity. Each tick it locks onto the nearest vulnerable player and flies
 * toward them (climbing when blocked horizontally, so it routes over obstacles instead of
 * grinding into walls). Kept facing its target as it closes. Melee hits are gated by a cooldown
 * and accompanied by a swing sound.</p>
 */
public class CorruptedMindWingerEntity extends Mob implements GeoEntity {

    /**
     * Per-tick speed in blocks toward the target; the desired velocity is scaled to exactly this
     * length.
     */
    private static final double FLY_SPEED = 0.214;
    /**
     * Fraction of the gap between current and desired velocity closed each tick, so turns ease in
     * over several ticks.
     */
    private static final float STEER = 0.2f;
    private static final double FOLLOW_RANGE = 64.0;
    /**
     * Squared distance, compared against m_20280_, so melee reaches 2 blocks.
     */
    private static final double ATTACK_RANGE_SQ = 4.0;
    /**
     * Ticks between hits; with the check running every tick this allows one hit per second.
     */
    private static final int ATTACK_COOLDOWN = 20;
    private static final double LONELY_RANGE = 50.0;
    /**
     * Must be a multiple of 20, since lonelyTicks only grows in steps of 20 once per second.
     */
    private static final int LONELY_TICKS = 600;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int attackCooldown;
    private int lonelyTicks;

    public CorruptedMindWingerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.30D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    @Override
    protected boolean m_6129_() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        if (this.m_21224_()) return;

        // Checked once a second: a second with no player in range adds 20 ticks, any player in
        // range resets the count, so 30 empty checks in a row despawn it.
        if (this.f_19797_ % 20 == 0) {
            this.lonelyTicks = (this.m_9236_().m_45930_(this, LONELY_RANGE) == null)
                    ? this.lonelyTicks + 20 : 0;
            if (this.lonelyTicks >= LONELY_TICKS) {
                this.m_146870_();
                return;
            }
        }

        Player target = this.findTarget();
        if (target == null) {
            // Without a target it coasts, losing 10% of its velocity per tick, and skips
            // attacking.
            this.m_20256_(this.m_20184_().m_82490_(0.9D));
            return;
        }

        // Steer toward the target's mid-body; while horizontally pressed against terrain,
        // bias upward so the winger climbs over fences/walls instead of grinding against them.
        Vec3 towards = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_())
                .m_82546_(this.m_20182_());
        double dist = towards.m_82553_();
        // Normalises to FLY_SPEED; the threshold avoids dividing by a near-zero distance when
        // already at the target point.
        Vec3 desired = (dist > 1.0E-4) ? towards.m_82490_(FLY_SPEED / dist) : Vec3.f_82478_;
        if (this.f_19862_) {
            // Adds a full FLY_SPEED upward on top of the approach vector while blocked
            // horizontally.
            desired = desired.m_82520_(0.0D, FLY_SPEED, 0.0D);
        }

        Vec3 cur = this.m_20184_();
        // Moves velocity 20% of the way toward desired each tick rather than snapping to it.
        this.m_20256_(cur.m_82549_(desired.m_82546_(cur).m_82490_(STEER)));
        // Marks velocity as changed so the new motion is sent to clients.
        this.f_19812_ = true;

        Vec3 vel = this.m_20184_();
        double horiz = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // Skips the yaw update when nearly hovering, where atan2 of tiny components would make it
        // spin.
        if (horiz > 1.0E-4) {
            // Yaw only, taken from the horizontal velocity; pitch is left unchanged.
            float toward = (float) (Mth.m_14136_(vel.f_82481_, vel.f_82479_) * (180F / Math.PI)) - 90F;
            this.m_146922_(toward);
            this.f_20883_ = this.f_20885_ = toward;
        }

        this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // The cooldown counts down every tick even out of range, so a hit can land as soon as the
        // target closes in.
        if (this.attackCooldown > 0) this.attackCooldown--;
        if (this.attackCooldown <= 0 && this.m_20280_(target) <= ATTACK_RANGE_SQ) {
            // Swing sound plus a melee hit, then wait out the cooldown.
            this.m_5496_(ModSounds.CORRUPTED_MIND_SWING.get(), 1.0F, 1.1F + this.m_217043_().m_188501_() * 0.2F);
            this.m_7327_(target);
            this.attackCooldown = ATTACK_COOLDOWN;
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

    /**
     * Nearest player it can actually pursue — i.e. not creative/spectator, alive and not removed —
     * so it never fixates on someone who can't be hurt.
     */
    private Player findTarget() {
        Player p = this.m_9236_().m_45930_(this, FOLLOW_RANGE);
        // Only the single nearest player is checked; if that player is excluded it returns null
        // even if another valid player is in range.
        if (p == null || p.m_7500_() || p.m_5833_() || !p.m_6084_() || p.m_213877_()) return null;
        return p;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4, state -> {
            state.setAnimation(FLY);
            return PlayState.CONTINUE;
        }));
    }

    private static final RawAnimation FLY = RawAnimation.begin()
            .thenLoop("CMWinger_idle");

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
