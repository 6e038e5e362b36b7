/*
 * Runs a phase machine for a GeckoLib-animated monster. Each step counts down the swing,
 * swing-cooldown and slap-cooldown timers, then picks the nearest eligible player within 48
 * blocks. It then applies the hunter despawn count and hands that player, or null, to exactly one
 * phase handler chosen by phase. Handlers share phase and phaseTimer and move the body through
 * moveAwayFrom and faceBody. Every attack goes through beginSwing, whose synced flag the animation
 * predicate turns into the attack clip. Of this class's own state, only the hunter flag and phase
 * are saved.
 */
package com.talvelor.belowland.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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
 * Mantig — a Monster whose behaviour is driven by a tick state machine:
 *
 *  Normal mobs:  wander calmly, slap a player who comes too close, then back
 *                off for a while.
 *  Hunter form:  persistent spawns that stalk the nearest player from 10–20m,
 *                run off if the player watches them for a moment, and otherwise
 *                pounce after a while and keep fighting. A hunter despawns once
 *                no player has been nearby for LOST_LIMIT ticks.
 *
 * Any mantig hit by a player fights back. Swinging is driven by a synced flag
 * that the attack animation reads.
 */
public class MantisEntity extends Monster implements GeoEntity {

    // ---- tunables ------------------------------------------------------------
    private static final double NOTICE_RANGE = 40.0;
    /**
     * Threshold on the dot product of the player's view vector and the unit vector to the mantig,
     * so the mantig counts as seen only within roughly 53 degrees of where the player looks.
     */
    private static final double NOTICE_DOT = 0.6;
    /**
     * Consecutive stalk steps the player must keep noticing the mantig before it flees; one step
     * without notice resets the count to zero.
     */
    private static final int NOTICE_TICKS = 10;
    /**
     * Counted in phaseTimer only on stalk steps that have a target, so steps without a player do
     * not bring the pounce closer.
     */
    private static final int STALK_TICKS = 400;
    private static final int FLEE_TICKS = 60;
    /**
     * Beyond STALK_FAR the mantig paths toward the player, inside STALK_NEAR it backs off, and
     * between the two it stops.
     */
    private static final double STALK_NEAR = 10.0, STALK_FAR = 20.0;
    /**
     * Number of steps the synced swinging flag stays true after beginSwing.
     */
    private static final int SWING_TICKS = 6;
    private static final int SWING_COOLDOWN = 60;
    private static final double SWING_REACH = 2.8;
    private static final double RETREAT_DIST = 7.0;
    private static final double SLAP_TRIGGER = 3.0;
    private static final int LEAVE_TICKS = 100;
    private static final int SLAP_COOLDOWN = 200;
    private static final int LOST_LIMIT = 200; // hunter despawns after this long without a player nearby

    // ---- phases ---------------------------------------------------------------
    private static final int P_STALK = 0, P_FLEE = 1, P_POUNCE = 2,
            P_FIGHT = 3, P_CALM = 4, P_LEAVE = 5;

    /**
     * Starts false, is set true by beginSwing and is cleared by the countdown in the step; the
     * animation predicate reads it.
     */
    private static final EntityDataAccessor<Boolean> DATA_SWINGING =
            SynchedEntityData.m_135353_(MantisEntity.class, EntityDataSerializers.f_135035_);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("mantig_idle");
    private static final RawAnimation MOVEMENT = RawAnimation.begin().thenLoop("mantig_movement");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("mantig_attack");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private boolean hunter;
    /**
     * Non-hunters start calm; setHunter moves straight to stalk.
     */
    private int phase = P_CALM;
    /**
     * Step counter shared by the stalk, flee, pounce and leave phases; it is zeroed on entering
     * flee, pounce and leave.
     */
    private int phaseTimer;
    private int noticedTicks;
    private int swingTimer;
    private int swingCooldown;
    private int slapCooldown;
    private int lostTicks;           // hunter: consecutive ticks without a target
    /**
     * Swing flag value from the previous predicate call, kept so a new swing can be told apart
     * from an ongoing one.
     */
    private boolean clientWasSwinging;

    public MantisEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.6)
                .m_22268_(Attributes.f_22281_, 6.5)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SWINGING, false);
    }

    /** Turns this mantig into a persistent hunter that starts stalking right away. */
    public void setHunter() {
        this.hunter = true;
        this.phase = P_STALK;
        this.m_21530_();
    }

    public boolean isHunter() {
        return this.hunter;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Hunter", this.hunter);
        tag.m_128405_("MantisPhase", this.phase);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.hunter = tag.m_128471_("Hunter");
        // Only hunter and phase are read back; every counter and cooldown restarts at zero, so a
        // reloaded stalker begins its 400-step count again.
        this.phase = tag.m_128451_("MantisPhase");
    }

    // --- AI ----------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Past this check the timers and phases run, and the only state they push out for
        // animation is DATA_SWINGING.
        if (this.m_9236_().f_46443_) return;

        // Pre-decrement: a swing started at 6 clears the flag six steps later, when the counter
        // reaches 0, while a timer already at 0 is left untouched.
        if (this.swingTimer > 0 && --this.swingTimer == 0) {
            this.f_19804_.m_135381_(DATA_SWINGING, false);
        }
        if (this.swingCooldown > 0) this.swingCooldown--;
        if (this.slapCooldown > 0) this.slapCooldown--;

        // Nearest player in range; creative, spectating or dead players are ignored.
        Player target = this.m_9236_().m_45930_(this, 48.0);
        if (target != null && (target.m_7500_() || target.m_5833_() || !target.m_6084_())) {
            target = null;
        }

        // Hunters despawn once no player has been around for LOST_LIMIT ticks in a row.
        if (hunter && phase != P_FLEE) {
            // Counted in every phase except flee, which removes the mantig by itself; any step
            // with a target resets it, so removal comes on the 201st targetless step in a row.
            lostTicks = target == null ? lostTicks + 1 : 0;
            if (lostTicks > LOST_LIMIT) {
                this.m_146870_();
                return;
            }
        }

        // Any phase value other than stalk, flee, pounce, fight or leave runs the calm handler.
        switch (phase) {
            case P_STALK -> tickStalk(target);
            case P_FLEE -> tickFlee(target);
            case P_POUNCE -> tickPounce(target);
            case P_FIGHT -> tickFight(target);
            case P_LEAVE -> tickLeave(target);
            default -> tickCalm(target);
        }
    }

    private void tickStalk(Player target) {
        // Without a target, both the notice count and the stalk timer are frozen rather than
        // reset.
        if (target == null) return;

        faceBody(target);
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // Keep within the stalk band around the player.
        double dist = this.m_20270_(target);
        if (dist > STALK_FAR) {
            this.m_21573_().m_5624_(target, 1.0);
        } else if (dist < STALK_NEAR) {
            moveAwayFrom(target, 0.9);
        } else {
            this.m_21573_().m_26573_();
        }

        // Example: a player looking at the mantig for 10 straight steps sends it to flee; looking
        // for 9 and then away restarts the count from 0.
        this.noticedTicks = isNoticedBy(target) ? this.noticedTicks + 1 : 0;
        if (this.noticedTicks >= NOTICE_TICKS) {
            this.phase = P_FLEE;
            this.phaseTimer = 0;
            return;
        }

        // Stalked long enough without being noticed: lunge at the player.
        if (++this.phaseTimer >= STALK_TICKS) {
            this.phase = P_POUNCE;
            this.phaseTimer = 0;
            // Example: a player offset by (6, 3, 8) gives a flat direction of (0.6, 0, 0.8) and a
            // velocity of (0.9, 0.55, 1.2); a player directly above falls back to +z.
            Vec3 to = target.m_20182_().m_82546_(this.m_20182_());
            Vec3 lunge = new Vec3(to.f_82479_, 0.0, to.f_82481_);
            lunge = lunge.m_82556_() < 1.0E-4 ? new Vec3(0.0, 0.0, 1.0) : lunge.m_82541_();
            this.m_20334_(lunge.f_82479_ * 1.5, 0.55, lunge.f_82481_ * 1.5);
            this.f_19864_ = true;
        }
    }

    /**
     * The player only notices the mantig when it is within range, in line of
     * sight and roughly in front of where the player is looking.
     */
    private boolean isNoticedBy(Player player) {
        if (this.m_20270_(player) > NOTICE_RANGE) return false;
        if (!player.m_142582_(this)) return false;
        // Aims from the player's eye position at the mantig's mid-height before normalizing.
        Vec3 toMe = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.5, 0.0)
                .m_82546_(player.m_146892_()).m_82541_();
        return player.m_20252_(1.0F).m_82526_(toMe) > NOTICE_DOT;
    }

    private void tickFlee(Player target) {
        if (target != null) moveAwayFrom(target, 1.3);
        if (++this.phaseTimer >= FLEE_TICKS) {
            // Flee always ends in removal after 60 steps, whether or not the player is still near.
            this.m_146870_();
        }
    }

    private void tickPounce(Player target) {
        // Losing the target mid-lunge goes straight to fight.
        if (target == null) { this.phase = P_FIGHT; return; }
        faceBody(target);
        if (this.m_20270_(target) <= SWING_REACH) {
            beginSwing();
            this.m_7327_(target);
            this.swingCooldown = SWING_COOLDOWN;
            this.phase = P_FIGHT;
        } else if (++this.phaseTimer >= 30) {
            this.phase = P_FIGHT; // lunge finished without connecting
        }
    }

    private void tickFight(Player target) {
        if (target == null) { this.m_21573_().m_26573_(); return; }

        faceBody(target);
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // After a swing, it keeps at least RETREAT_DIST away and stands still beyond that
        // distance. It closes in at speed 1.25 only once swingCooldown is 0, so it lands at most
        // one hit per 60 steps.
        if (this.swingCooldown > 0) {
            if (this.m_20270_(target) < RETREAT_DIST) moveAwayFrom(target, 1.1);
            else this.m_21573_().m_26573_();
            return;
        }
        this.m_21573_().m_5624_(target, 1.25);
        if (this.m_20270_(target) <= SWING_REACH) {
            beginSwing();
            this.m_7327_(target);
            this.swingCooldown = SWING_COOLDOWN;
        }
    }

    private void tickCalm(Player target) {
        // Wander to a random nearby spot now and then.
        if (this.m_21573_().m_26571_() && this.f_19796_.m_188503_(120) == 0) {
            // Each offset is a random 0–20 minus 10, giving a spot up to 10 blocks away on x and z
            // at the current height; a new spot is picked with a 1 in 120 chance per step.
            BlockPos p = this.m_20183_().m_7918_(this.f_19796_.m_188503_(21) - 10, 0,
                    this.f_19796_.m_188503_(21) - 10);
            this.m_21573_().m_26519_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, 0.7);
        }

        // A player who comes too close gets slapped (one time in four it holds back),
        // then the mantig backs off.
        if (target != null && this.slapCooldown == 0
                && this.m_20270_(target) < SLAP_TRIGGER && this.m_142582_(target)) {
            // The cooldown and the switch to leave apply even when the 1-in-4 roll skips the hit,
            // so a close player cannot trigger another slap until 200 steps pass.
            if (this.f_19796_.m_188503_(4) != 0) {
                faceBody(target);
                beginSwing();
                this.m_7327_(target);
            }
            this.slapCooldown = SLAP_COOLDOWN;
            this.phase = P_LEAVE;
            this.phaseTimer = 0;
        }
    }

    private void tickLeave(Player target) {
        if (target != null) moveAwayFrom(target, 1.0);
        // Returns to calm after 100 steps or as soon as no target is found; calm zeroes phaseTimer
        // the next time it enters leave.
        if (++this.phaseTimer >= LEAVE_TICKS || target == null) {
            this.phase = P_CALM;
        }
    }

    /** Hit by a player → fight back. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Only damage that landed and came from a player switches phase. A pouncing or fighting
        // mantig keeps its state, while stalking, fleeing, calm or leaving ones turn to fight.
        if (hurt && !this.m_9236_().f_46443_ && source.m_7639_() instanceof Player
                && this.phase != P_FIGHT && this.phase != P_POUNCE) {
            this.phase = P_FIGHT;
            this.noticedTicks = 0;
        }
        return hurt;
    }

    private void beginSwing() {
        this.f_19804_.m_135381_(DATA_SWINGING, true);
        this.swingTimer = SWING_TICKS;
        this.m_5496_(ModSounds.MANTIS_SWING.get(), 1.0F, 1.0F);
    }

    @Override
    protected SoundEvent m_7515_() {
        return this.phase == P_STALK ? null : ModSounds.MANTIS_IDLE.get(); // silent while stalking
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.MANTIS_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.MANTIS_DEATH.get();
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(ModSounds.MANTIS_STEP.get(), 0.5F, 1.0F);
    }

    private void moveAwayFrom(Player player, double speed) {
        // Example: mantig at (0, 64, 0) and player at (3, 70, 4) give a flat away vector of (-0.6,
        // 0, -0.8), so it paths to (-4.8, 64, -6.4), 8 blocks off at its own height.
        Vec3 away = this.m_20182_().m_82546_(player.m_20182_());
        Vec3 flat = new Vec3(away.f_82479_, 0.0, away.f_82481_);
        flat = flat.m_82556_() < 1.0E-4 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_();
        Vec3 to = this.m_20182_().m_82549_(flat.m_82490_(8.0));
        this.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, speed);
    }

    private void faceBody(Entity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Example: a target due +z gives atan2(1, 0) = 90 degrees, minus 90 = 0, while a target
        // due +x gives -90.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
    }

    @Override
    public int m_8085_() {
        return 180;
    }

    // --- Animation ---------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 4, this::predicate));
    }

    private PlayState predicate(AnimationState<MantisEntity> state) {
        boolean swinging = this.f_19804_.m_135370_(DATA_SWINGING);
        // Resetting only when the flag changes from false to true restarts the one-shot attack
        // clip for each new swing without restarting it on every predicate call.
        if (swinging && !this.clientWasSwinging) {
            state.getController().forceAnimationReset();
        }
        this.clientWasSwinging = swinging;

        if (swinging) {
            state.setAnimation(ATTACK);
        } else {
            // Outside a swing, the looping clip follows whether the animation state reports
            // movement.
            state.setAnimation(state.isMoving() ? MOVEMENT : IDLE);
        }
        return PlayState.CONTINUE;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
