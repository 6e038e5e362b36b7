/*
 * Runs a hostile GeckoLib-animated mob whose server logic in m_8119_ picks one mode per tick from
 * a synced deceive state: a lure phase (approach, then freeze while a cutscene plays), a
 * direct-flight hunt that ends by calling ModDimensions.enterBelowlandDim on the player, or normal
 * combat. Normal combat runs several helpers in a fixed order: f_50752_ stepping stones over
 * f_13131_ fluid, shield detection, a three-stage heavy attack, a leap-and-dig at blocks under
 * players who hit it from above, and a sprint speed modifier. The inner goals DeceiveGoal and
 * TunnelToTargetGoal read the same outer fields (phase, retaliationBlock, deceive state), so each
 * stays idle while another mode owns movement. Save and load persist the placed blocks, heavy
 * phase, deceive state and hunt target.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.command.ScreenshotMode;
import com.talvelor.belowland.entity.ai.AIChaseModule;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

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
 * The heavy-attack phase gates almost everything: while it is not NONE, climbing, retaliation,
 * tunnelling, new attacks and chase assist all stand down, and m_8119_ holds the mob in place.
 */
public class EthanEntity extends Monster implements GeoEntity {
    /**
     * TunnelToTargetGoal breaks a block once its counter reaches this value, so each block takes 8
     * ticks.
     */
    private static final int MINE_TICKS_PER = 8;
    /**
     * Stays non-null while a retaliation dig is pending. This blocks a second retaliation from
     * starting and keeps TunnelToTargetGoal from starting or continuing.
     */
    private BlockPos retaliationBlock = null;
    private int retaliationTicks = 0;
    /**
     * The counter is tested with >, so the dig is abandoned on its 81st counted tick.
     */
    private static final int RETALIATION_TIMEOUT = 80;
    /**
     * The attacker must be strictly between 1 and 8 blocks above this mob's m_20186_ for
     * retaliation to start.
     */
    private static final double RETALIATION_MIN_DY = 1.0;
    private static final double RETALIATION_MAX_DY = 8.0;
    /**
     * A fixed UUID lets updateSprintBoost find and remove the exact modifier it added.
     */
    private static final java.util.UUID SPRINT_BOOST_UUID =
            java.util.UUID.fromString("c4f5e9a2-1d2e-4c8a-9f3b-aa11bb22cc33");
    /**
     * Applied as MULTIPLY_TOTAL, so the f_22279_ value is multiplied by 1.2. With no other
     * modifiers, the base 0.55 from createAttributes becomes 0.66.
     */
    private static final double SPRINT_BOOST_AMOUNT = 0.20D;
    /**
     * Compared against the squared distance from m_20280_, so the boost only applies when the
     * target is more than 12 blocks away.
     */
    private static final double SPRINT_BOOST_TRIGGER_DIST_SQ = 12.0D * 12.0D;
    private boolean sprintBoostActive = false;
    /**
     * Used only from m_8119_, and only while a target exists and no heavy phase is running.
     */
    private final AIChaseModule chase = new AIChaseModule(
            this,
            1.15D,
            5,
            1.5D,
            4.0F,
            64.0D,
            true,
            true,
            1.0F,
            false,
            false
    );

    /**
     * Bit 0 holds the climbing flag. It is synced so m_6147_ gives the same answer on both sides.
     */
    private static final EntityDataAccessor<Byte> DATA_FLAGS_ID =
            SynchedEntityData.m_135353_(EthanEntity.class, EntityDataSerializers.f_135027_);

    /**
     * Synced so that the animation predicate, which reads getDeceiveState, can pick the right
     * loop.
     */
    private static final EntityDataAccessor<Integer> DATA_DECEIVE_STATE =
            SynchedEntityData.m_135353_(EthanEntity.class, EntityDataSerializers.f_135028_);
    /**
     * States normally advance NONE, APPROACH, FREEZE, then ATTACK or HUNT depending on
     * belowlandHunter. startMediumDeceive sets APPROACH, and m_7378_ can restore any saved value.
     */
    public static final int DECEIVE_NONE = 0;
    public static final int DECEIVE_APPROACH = 1;
    public static final int DECEIVE_FREEZE = 2;
    public static final int DECEIVE_ATTACK = 3;
    public static final int DECEIVE_HUNT = 4;
    /**
     * Compared with the unsquared m_20270_ distance, so the freeze starts within 10 blocks.
     */
    private static final double DECEIVE_TRIGGER_DIST = 10.0D;
    private static final double DECEIVE_APPROACH_SPEED = 0.6D;
    /**
     * Counted down once per m_8119_ call during FREEZE. At 20 ticks per second this gives a
     * 12-second fallback reveal in case the cutscene-finished callback never arrives.
     */
    private static final int HELP_ME_FREEZE_TICKS = 240;
    private int helpMeFreezeTicks = 0;
    /**
     * Counted with a pre-increment in m_8119_, so the reveal happens on the 401st approach tick.
     */
    private static final int DECEIVE_APPROACH_TIMEOUT = 400;
    private int deceiveApproachTicks = 0;
    /**
     * HUNT_SPEED is the maximum distance moved per tick. HUNT_REACH is measured between the
     * mid-height points of the two entities.
     */
    private static final double HUNT_SPEED = 0.8D;
    private static final double HUNT_REACH = 2.2D;
    private boolean belowlandHunter = false;
    private java.util.UUID huntTargetId = null;
    private int huntTicks = 0;
    /**
     * 20 * 60 = 1200 ticks before the hunter discards itself.
     */
    private static final int HUNT_TIMEOUT_TICKS = 20 * 60;

    /**
     * This only changes behaviour if it is set before the reveal, because revealState reads it at
     * that moment.
     */
    public void setBelowlandHunter(boolean v) { this.belowlandHunter = v; }

    private int revealState() {
        return this.belowlandHunter ? DECEIVE_HUNT : DECEIVE_ATTACK;
    }

    private boolean isHunting() {
        return this.getDeceiveState() == DECEIVE_HUNT;
    }

    /**
     * Setting the state first matters, because applyHuntFlagsIfHunting checks isHunting against
     * the value just written.
     */
    private void applyRevealState() {
        this.setDeceiveState(revealState());
        applyHuntFlagsIfHunting();
    }

    /**
     * Also called from m_7378_, so a hunter reloaded from disk regains these two flags before its
     * first hunt tick.
     */
    private void applyHuntFlagsIfHunting() {
        if (isHunting()) {
            this.m_20242_(true);
            this.f_19794_ = true;
        }
    }
    /**
     * These animation names, and the triggerable names registered in registerControllers, must
     * match the strings passed to triggerAnim.
     */
    private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALKDECEIVE_ANIM = RawAnimation.begin().thenLoop("walkdeceive");
    private static final RawAnimation SWING_ANIM = RawAnimation.begin().then("swing", Animation.LoopType.PLAY_ONCE);
    private static final RawAnimation HEAVY_CHARGE_ANIM = RawAnimation.begin().then("heavyswingcharge", Animation.LoopType.PLAY_ONCE);
    private static final RawAnimation HEAVY_SWING_ANIM = RawAnimation.begin().then("heavyswingattack", Animation.LoopType.PLAY_ONCE);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Set to 20 after a normal hit and at the end of ENDLAG. It is decremented once per server
     * tick, and m_7327_ refuses to act while it is positive.
     */
    private int attackCooldown = 0;

    private static final int LOOP_INTERVAL_TICKS = 100;
    /**
     * Counted down only while the mob is alive and not deceiving; the sound plays when it reaches
     * 0 and the counter resets to 100.
     */
    private int loopSoundCooldown = 0;

    /**
     * Cycle NONE → CHARGING (15 ticks) → SWINGING (9) → ENDLAG (20) → NONE, about 44 ticks in
     * total. The damage lands when CHARGING ends.
     */
    private enum HeavyPhase { NONE, CHARGING, SWINGING, ENDLAG }
    private HeavyPhase phase = HeavyPhase.NONE;
    private int phaseTimer = 0;
    /**
     * Set by detectShields or by a normal hit on a player who was blocking. It is consumed when
     * startHeavyAttack runs and cleared at the end of ENDLAG.
     */
    private boolean heavyAttackQueued = false;
    /**
     * Not saved by m_7380_. After a reload mid-phase it is null, so applyHeavyHit does nothing.
     */
    private LivingEntity heavyTarget = null;

    private static final int CHARGE_TICKS = 15;
    private static final int HEAVY_SWING_TICKS = 9;
    private static final int ENDLAG_TICKS = 20;

    /**
     * Passed to the player's item cooldowns for Items.f_42740_ when the heavy hit lands.
     */
    private static final int SHIELD_DISABLE_TICKS = 100;
    private static final double SHIELD_DETECT_RADIUS = 12.0D;

    private static final double CLIMB_SPEED = 0.6D;

    /**
     * Maps each f_50752_ block this mob placed to an expiry tick. -1 means the block is still
     * under or ahead of the mob this tick; otherwise the value is the game time at which it
     * reverts to f_49990_.
     */
    private final Map<BlockPos, Long> placedBedrock = new HashMap<>();
    private static final int BEDROCK_LIFETIME_TICKS = 20;
    /**
     * Up to two extra blocks are placed ahead, at 1 and 2 blocks along the movement direction.
     */
    private static final int BEDROCK_FORWARD_RANGE = 2;

    /**
     * Delegates to super first and only considers retaliation when that returns true. Example: a
     * player standing 3 blocks above gives dy = 3, which is inside (1, 8), so the block at the
     * player's m_20097_ becomes the dig target if canMine accepts it, and the player becomes the
     * target.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean result = super.m_6469_(source, amount);
        if (result
                && this.retaliationBlock == null
                && this.phase == HeavyPhase.NONE
                && source.m_7639_() instanceof Player p
                && !p.m_7500_()
                && !p.m_5833_()) {
            double dy = p.m_20186_() - this.m_20186_();
            if (dy > RETALIATION_MIN_DY && dy < RETALIATION_MAX_DY) {
                BlockPos under = p.m_20097_();
                BlockState state = this.m_9236_().m_8055_(under);
                if (canMine(state)) {
                    this.retaliationBlock = under;
                    this.retaliationTicks = 0;
                    this.m_6710_(p);
                }
            }
        }
        return result;
    }

    /**
     * Rejects states where m_60795_ is true, the two listed blocks (so the mob never digs its own
     * f_50752_ stones), and states whose m_60800_ is negative. That value is read at
     * BlockPos.f_121853_ rather than at the block's real position.
     */
    private boolean canMine(BlockState state) {
        return !state.m_60795_()
                && !state.m_60713_(Blocks.f_50752_)
                && !state.m_60713_(Blocks.f_50375_)
                && state.m_60800_(this.m_9236_(), BlockPos.f_121853_) >= 0.0F;
    }

    /**
     * The navigation flag is set only when the navigator is a GroundPathNavigation; any other
     * navigator is left unchanged.
     */
    public EthanEntity(EntityType<? extends EthanEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 20;
        if (this.m_21573_() instanceof GroundPathNavigation gpn) {
            gpn.m_148214_(true);
        }
    }

    /**
     * Starts from Monster.m_33035_ and overrides six attributes. The f_22279_ value of 0.55 is the
     * one the sprint modifier multiplies.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22279_, 0.55D)
                .m_22268_(Attributes.f_22281_, 8.0D)
                .m_22268_(Attributes.f_22282_, 2.0D)
                .m_22268_(Attributes.f_22278_, 0.40D)
                .m_22268_(Attributes.f_22277_, 64.0D);
    }

    /**
     * Priority 0 puts DeceiveGoal ahead of tunnelling and melee. Because it claims MOVE and LOOK,
     * lower-priority goals that need those flags wait while it runs. The melee goal is wrapped so
     * it never starts or continues during a hunt, since tickBelowlandHunt moves the mob directly.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new DeceiveGoal());
        this.f_21345_.m_25352_(1, new OpenDoorGoal(this, false));
        this.f_21345_.m_25352_(2, new TunnelToTargetGoal());
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.15D, true) {
            @Override public boolean m_8036_() {
                return !EthanEntity.this.isHunting() && super.m_8036_();
            }
            @Override public boolean m_8045_() {
                return !EthanEntity.this.isHunting() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 5, true, false, null));
    }

    /**
     * Registers defaults for both synced values: no flags set and DECEIVE_NONE.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_FLAGS_ID, (byte) 0);
        this.f_19804_.m_135372_(DATA_DECEIVE_STATE, DECEIVE_NONE);
    }

    public int getDeceiveState() {
        return this.f_19804_.m_135370_(DATA_DECEIVE_STATE);
    }

    private void setDeceiveState(int state) {
        this.f_19804_.m_135381_(DATA_DECEIVE_STATE, state);
    }

    /**
     * True for every state except NONE, including ATTACK and HUNT after the reveal.
     */
    public boolean isMediumVariant() {
        return this.getDeceiveState() != DECEIVE_NONE;
    }

    /**
     * Only APPROACH and FREEZE count as deceiving. m_7327_ and the loop sound are suppressed only
     * in these two states.
     */
    public boolean isDeceiving() {
        int state = this.getDeceiveState();
        return state == DECEIVE_APPROACH || state == DECEIVE_FREEZE;
    }

    /**
     * Does nothing when the level's f_46443_ flag is set, the same flag m_8119_ returns early on.
     */
    public void startMediumDeceive() {
        if (!this.m_9236_().f_46443_) {
            this.setDeceiveState(DECEIVE_APPROACH);
        }
    }

    /**
     * Reads the synced flag, which m_8119_ rewrites every tick from f_19862_.
     */
    @Override
    public boolean m_6147_() {
        return this.isClimbing();
    }

    public boolean isClimbing() {
        return (this.f_19804_.m_135370_(DATA_FLAGS_ID) & 1) != 0;
    }

    /**
     * Sets or clears only bit 0 and keeps the other bits. Example: flags 0b10 with climbing true
     * becomes 0b11.
     */
    public void setClimbing(boolean climbing) {
        byte flags = this.f_19804_.m_135370_(DATA_FLAGS_ID);
        flags = climbing ? (byte)(flags | 1) : (byte)(flags & ~1);
        this.f_19804_.m_135381_(DATA_FLAGS_ID, flags);
    }

    /**
     * Replaces only the vertical component, with CLIMB_SPEED 0.6, when f_19862_ or f_20899_ is set
     * and m_6147_ is true. The heavy-phase check keeps the mob from rising mid-attack.
     */
    @Override
    public Vec3 m_21074_(Vec3 deltaMovement, float friction) {
        Vec3 result = super.m_21074_(deltaMovement, friction);
        if ((this.f_19862_ || this.f_20899_) && this.m_6147_() && this.phase == HeavyPhase.NONE) {
            return new Vec3(result.f_82479_, CLIMB_SPEED, result.f_82481_);
        }
        return result;
    }

    /**
     * Also returns true for the whole heavy attack, in addition to super's conditions.
     */
    @Override
    protected boolean m_6107_() {
        return super.m_6107_() || this.phase != HeavyPhase.NONE;
    }

    /**
     * While a heavy phase runs, this returns before counting, so the 80-tick timeout only counts
     * free ticks. The dig is dropped if the block became m_60795_ or unminable.
     */
    private void tickRetaliation() {
        if (this.retaliationBlock == null) return;
        if (this.phase != HeavyPhase.NONE) return;

        this.retaliationTicks++;
        BlockState state = this.m_9236_().m_8055_(this.retaliationBlock);
        if (state.m_60795_() || !canMine(state) || this.retaliationTicks > RETALIATION_TIMEOUT) {
            this.retaliationBlock = null;
            this.retaliationTicks = 0;
            return;
        }

        Vec3 center = Vec3.m_82512_(this.retaliationBlock);
        double distSq = this.m_20182_().m_82557_(center);
        // A squared distance of 4 is 2 blocks from the block centre. Example: 1.5 blocks away
        // gives 2.25, so the block is broken with drops and the dig ends.
        if (distSq <= 4.0D) {
            this.m_9236_().m_46953_(this.retaliationBlock, true, this);
            this.retaliationBlock = null;
            this.retaliationTicks = 0;
            return;
        }

        Vec3 toward = new Vec3(center.f_82479_ - this.m_20185_(), 0.0D, center.f_82481_ - this.m_20189_());
        // Normalised only above 0.01 squared, so a near-zero offset is not divided by its tiny
        // length.
        if (toward.m_82556_() > 0.01D) toward = toward.m_82541_();
        Vec3 velocity = this.m_20184_();
        // On the ground it leaps with 0.6 upward and 0.42 horizontal. In the air it keeps its
        // vertical velocity and steers horizontally at 0.32.
        if (this.m_20096_()) {
            this.m_20334_(toward.f_82479_ * 0.42D, 0.6D, toward.f_82481_ * 0.42D);
        } else {
            this.m_20334_(toward.f_82479_ * 0.32D, velocity.f_82480_, toward.f_82481_ * 0.32D);
        }
        this.m_21563_().m_24946_(center.f_82479_, center.f_82480_, center.f_82481_);
    }

    /**
     * Returns early when the desired state matches the stored flag, so the attribute is only
     * touched on transitions. Adding only when m_22111_ finds nothing avoids a second modifier
     * with the same UUID.
     */
    private void updateSprintBoost() {
        LivingEntity tgt = this.m_5448_();
        boolean shouldBoost = tgt != null && tgt.m_6084_()
                && this.phase == HeavyPhase.NONE
                && this.m_20280_(tgt) > SPRINT_BOOST_TRIGGER_DIST_SQ;
        if (shouldBoost == this.sprintBoostActive) return;
        AttributeInstance attr = this.m_21051_(Attributes.f_22279_);
        if (attr == null) return;
        if (shouldBoost) {
            if (attr.m_22111_(SPRINT_BOOST_UUID) == null) {
                attr.m_22118_(new AttributeModifier(SPRINT_BOOST_UUID, "Ethan chase sprint",
                        SPRINT_BOOST_AMOUNT, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            this.sprintBoostActive = true;
        } else {
            attr.m_22120_(SPRINT_BOOST_UUID);
            this.sprintBoostActive = false;
        }
    }

    /**
     * When ScreenshotMode.handleTick returns true, even super is skipped. When the level flag
     * f_46443_ is set, only super runs.
     */
    @Override
    public void m_8119_() {
        if (ScreenshotMode.handleTick(this, this.m_9236_())) {
            return;
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        this.setClimbing(this.f_19862_);
        if (this.attackCooldown > 0) this.attackCooldown--;
        if (this.m_6084_() && !this.isDeceiving()) {
            if (--this.loopSoundCooldown <= 0) {
                this.m_9236_().m_6269_(null, this, ModSounds.ETHAN_LOOP.get(),
                        this.m_5720_(), 1.0F, 1.0F);
                this.loopSoundCooldown = LOOP_INTERVAL_TICKS;
            }
        }
        // Both deceive branches return, so no combat helper runs while deceiving. FREEZE only
        // counts down to its fallback reveal; APPROACH reveals when the target is lost, no longer
        // m_6084_, or after the approach timeout.
        if (this.isDeceiving()) {
            if (this.getDeceiveState() == DECEIVE_FREEZE) {
                if (--this.helpMeFreezeTicks <= 0) {
                    this.applyRevealState();
                }
                return;
            }
            LivingEntity mark = this.m_5448_();
            if (mark == null || !mark.m_6084_() || ++this.deceiveApproachTicks > DECEIVE_APPROACH_TIMEOUT) {
                this.applyRevealState();
            }
            return;
        }
        if (this.getDeceiveState() == DECEIVE_HUNT) {
            this.tickBelowlandHunt();
            return;
        }
        // Order matters: detectShields can queue a heavy attack before tickHeavyPhase runs, and
        // tickRetaliation and updateSprintBoost both test the phase after tickHeavyPhase may have
        // ended it this tick.
        this.updateWaterPath();
        this.detectShields();
        this.tickHeavyPhase();
        this.tickRetaliation();
        this.updateSprintBoost();
        LivingEntity chaseTarget = this.m_5448_();
        if (chaseTarget != null && this.phase == HeavyPhase.NONE) {
            this.chase.tickAssist(chaseTarget);
        }
        // During a heavy phase it faces the heavy target (or the current target) and clears
        // horizontal velocity. Vertical velocity is clamped to at most 0 so it can fall but not
        // rise.
        if (this.phase != HeavyPhase.NONE) {
            LivingEntity face = (this.heavyTarget != null && this.heavyTarget.m_6084_())
                    ? this.heavyTarget : this.m_5448_();
            if (face != null) {
                this.m_21563_().m_24960_(face, 30.0F, 30.0F);
                this.m_21563_().m_8128_();
            }
            Vec3 dm = this.m_20184_();
            this.m_20334_(0.0D, Math.min(dm.f_82480_, 0.0D), 0.0D);
        }
    }

    /**
     * Only queues the attack; m_7327_ starts it later once the target is within halved reach. The
     * checks need a Player target, p.m_21254_() true, and a distance within 12 blocks.
     */
    private void detectShields() {
        if (this.phase != HeavyPhase.NONE) return;
        if (this.heavyAttackQueued) return;
        LivingEntity target = this.m_5448_();
        if (!(target instanceof Player p)) return;
        if (!p.m_21254_()) return;
        if (this.m_20280_(p) > SHIELD_DETECT_RADIUS * SHIELD_DETECT_RADIUS) return;
        this.heavyAttackQueued = true;
    }

    /**
     * Expiry values are written as stored, so a -1 entry stays active after reload until the first
     * updateWaterPath sweep either renews it or starts its 20-tick countdown.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, Long> e : this.placedBedrock.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("Pos", NbtUtils.m_129224_(e.getKey()));
            entry.m_128356_("Expire", e.getValue());
            list.add(entry);
        }
        tag.m_128365_("PlacedBedrock", list);
        tag.m_128359_("HeavyPhase", this.phase.name());
        tag.m_128405_("PhaseTimer", this.phaseTimer);
        tag.m_128379_("HeavyQueued", this.heavyAttackQueued);
        tag.m_128405_("AttackCooldown", this.attackCooldown);
        tag.m_128405_("DeceiveState", this.getDeceiveState());
        tag.m_128405_("HelpMeFreeze", this.helpMeFreezeTicks);
        tag.m_128379_("BelowlandHunter", this.belowlandHunter);
        if (this.huntTargetId != null) tag.m_128362_("HuntTarget", this.huntTargetId);
    }

    /**
     * 9, 10 and 8 are the NBT list, compound and string type ids. An unknown phase name falls back
     * to NONE. Writing the deceive state through setDeceiveState also updates the synced value.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.placedBedrock.clear();
        if (tag.m_128425_("PlacedBedrock", 9)) {
            ListTag list = tag.m_128437_("PlacedBedrock", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                BlockPos pos = NbtUtils.m_129239_(entry.m_128469_("Pos"));
                this.placedBedrock.put(pos, entry.m_128454_("Expire"));
            }
        }
        if (tag.m_128425_("HeavyPhase", 8)) {
            try { this.phase = HeavyPhase.valueOf(tag.m_128461_("HeavyPhase")); }
            catch (IllegalArgumentException ignored) { this.phase = HeavyPhase.NONE; }
        }
        this.phaseTimer = tag.m_128451_("PhaseTimer");
        this.heavyAttackQueued = tag.m_128471_("HeavyQueued");
        this.attackCooldown = tag.m_128451_("AttackCooldown");
        this.setDeceiveState(tag.m_128451_("DeceiveState"));
        this.helpMeFreezeTicks = tag.m_128451_("HelpMeFreeze");
        this.belowlandHunter = tag.m_128471_("BelowlandHunter");
        if (tag.m_128403_("HuntTarget")) this.huntTargetId = tag.m_128342_("HuntTarget");
        this.applyHuntFlagsIfHunting();
    }

    /**
     * Squared reach from the two m_20205_ values. Example: if both are 0.6, reach is 0.6 * 3 + 0.6
     * = 2.4, and the method returns 5.76.
     */
    public double m_142593_(LivingEntity target) {
        float reach = this.m_20205_() * 3.0F + target.m_20205_();
        return reach * reach;
    }

    /**
     * Uses the same inputs with half the multiplier. With 0.6 for both, reach is 1.5 and the
     * result is 2.25, so the heavy attack needs the target much closer than a normal hit.
     */
    private double halvedReachSqr(LivingEntity target) {
        float reach = this.m_20205_() * 1.5F + target.m_20205_();
        return reach * reach;
    }

    @Override
    public boolean m_7327_(Entity target) {
        if (this.isDeceiving() || this.isHunting()) return false;
        if (this.phase != HeavyPhase.NONE) return false;
        if (this.attackCooldown > 0) return false;

        // A queued heavy attack starts only within halved reach. Otherwise the call falls through
        // to a normal 8.0 hit, and the queue stays set for a later attempt.
        if (this.heavyAttackQueued && target instanceof LivingEntity living) {
            if (this.m_20280_(target) <= halvedReachSqr(living)) {
                this.startHeavyAttack(living);
                return true;
            }
        }

        // Read before the damage call so the blocking state reflects the moment of the hit. A
        // successful hit on a blocking player queues the heavy attack.
        boolean wasBlocking = target instanceof Player p && p.m_21254_();
        boolean hurt = target.m_6469_(this.m_269291_().m_269333_(this), 8.0F);
        if (hurt) {
            this.m_19970_(this, target);
            this.m_21335_(target);
            this.attackCooldown = 20;
            this.m_5496_(SoundEvents.f_12316_, 1.0F, 0.8F);
            this.triggerAnim("controller", "swing");
            if (wasBlocking) this.heavyAttackQueued = true;
        }
        return hurt;
    }

    /**
     * The damage is not applied here but when tickHeavyPhase finishes CHARGING, 15 ticks later.
     */
    private void startHeavyAttack(LivingEntity target) {
        this.heavyTarget = target;
        this.phase = HeavyPhase.CHARGING;
        this.phaseTimer = CHARGE_TICKS;
        this.triggerAnim("controller", "heavyswingcharge");
        this.m_9236_().m_6269_(null, this, ModSounds.ETHAN_HEAVY_ATTACK.get(),
                this.m_5720_(), 1.4F, 1.0F);
    }

    /**
     * The timer is decremented before it is tested, so a phase set to 15 switches on the 15th
     * call. Each case sets the next phase and its duration.
     */
    private void tickHeavyPhase() {
        if (this.phase == HeavyPhase.NONE) return;
        if (--this.phaseTimer > 0) return;

        switch (this.phase) {
            case CHARGING -> {
                this.phase = HeavyPhase.SWINGING;
                this.phaseTimer = HEAVY_SWING_TICKS;
                this.triggerAnim("controller", "heavyswingattack");
                this.applyHeavyHit();
            }
            case SWINGING -> {
                this.phase = HeavyPhase.ENDLAG;
                this.phaseTimer = ENDLAG_TICKS;
                this.heavyTarget = null;
            }
            case ENDLAG -> {
                this.phase = HeavyPhase.NONE;
                this.heavyAttackQueued = false;
                this.attackCooldown = 20;
            }
        }
    }

    /**
     * The target can step away during the charge, so range is re-checked against halved reach
     * before the hit. Players also get a 100-tick cooldown on Items.f_42740_, a m_5810_ call and
     * entity event 30. f_19802_ is zeroed just before the 12.0 damage call.
     */
    private void applyHeavyHit() {
        if (this.heavyTarget == null || !this.heavyTarget.m_6084_()) return;
        if (this.m_20280_(this.heavyTarget) > halvedReachSqr(this.heavyTarget)) return;
        if (this.heavyTarget instanceof Player player) {
            player.m_36335_().m_41524_(Items.f_42740_, SHIELD_DISABLE_TICKS);
            player.m_5810_();
            this.m_9236_().m_7605_(player, (byte) 30);
        }
        this.heavyTarget.f_19802_ = 0;
        boolean hurt = this.heavyTarget.m_6469_(this.m_269291_().m_269333_(this), 12.0F);
        if (hurt) {
            this.m_19970_(this, this.heavyTarget);
            this.m_21335_(this.heavyTarget);
        }
    }

    @Override
    public boolean m_7341_(Entity vehicle) {
        if (vehicle instanceof Boat) return false;
        return super.m_7341_(vehicle);
    }

    /**
     * A block counts as fluid to cross when it is tagged f_13131_ or is one of this mob's own
     * f_50752_ stones, so a standing stone keeps the path going. Stones are placed under the feet
     * and ahead, then every tracked entry is swept.
     */
    private void updateWaterPath() {
        Level level = this.m_9236_();
        long gameTime = level.m_46467_();
        Set<BlockPos> activeNow = new HashSet<>();

        BlockPos feetBlock = this.m_20183_().m_7495_();
        BlockState belowState = level.m_8055_(feetBlock);
        boolean overWater = belowState.m_60819_().m_205070_(FluidTags.f_13131_)
                || (belowState.m_60713_(Blocks.f_50752_) && this.placedBedrock.containsKey(feetBlock));

        if (overWater) {
            this.tryPlace(feetBlock, activeNow);

            Vec3 motion = this.m_20184_();
            Vec3 dir;
            // Uses the horizontal motion direction when m_165925_ exceeds 0.0001. Otherwise it
            // falls back to the m_146908_ yaw as (-sin, cos), so yaw 0 gives +z.
            if (motion.m_165925_() > 0.0001) {
                dir = new Vec3(motion.f_82479_, 0.0, motion.f_82481_).m_82541_();
            } else {
                double rad = Math.toRadians(this.m_146908_());
                dir = new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
            }
            for (int i = 1; i <= BEDROCK_FORWARD_RANGE; i++) {
                Vec3 p = this.m_20182_().m_82549_(dir.m_82490_(i));
                // All forward stones use the feet-block Y level, so the path stays flat even if
                // the motion has a vertical part.
                BlockPos aheadFeet = new BlockPos((int) Math.floor(p.f_82479_), feetBlock.m_123342_(), (int) Math.floor(p.f_82481_));
                this.tryPlace(aheadFeet, activeNow);
            }
        }

        Iterator<Map.Entry<BlockPos, Long>> it = this.placedBedrock.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Long> e = it.next();
            BlockPos pos = e.getKey();
            long expire = e.getValue();

            // Example: the mob leaves a stone at game time 1000, so -1 becomes 1020. At 1020 the
            // stone reverts to f_49990_ if it is still f_50752_, and the entry is dropped either
            // way.
            if (activeNow.contains(pos)) {
                e.setValue(-1L);
            } else if (expire == -1L) {
                e.setValue(gameTime + BEDROCK_LIFETIME_TICKS);
            } else if (gameTime >= expire) {
                if (level.m_8055_(pos).m_60713_(Blocks.f_50752_)) {
                    level.m_46597_(pos, Blocks.f_49990_.m_49966_());
                }
                it.remove();
            }
        }
    }

    /**
     * Only a state equal to f_49990_'s default state is replaced; other states of that block are
     * left alone. An f_50752_ block not present in placedBedrock is never claimed, so foreign
     * blocks of that type are neither marked active nor reverted.
     */
    private void tryPlace(BlockPos pos, Set<BlockPos> activeNow) {
        Level level = this.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.equals(Blocks.f_49990_.m_49966_())) {
            level.m_46597_(pos, Blocks.f_50752_.m_49966_());
            this.placedBedrock.put(pos, -1L);
            activeNow.add(pos);
        } else if (state.m_60713_(Blocks.f_50752_) && this.placedBedrock.containsKey(pos)) {
            activeNow.add(pos);
        }
    }

    /**
     * Reverts every tracked stone still standing and clears the map before super runs. Skipped
     * when the level is null, the f_46443_ flag is set, or nothing is tracked.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (this.m_9236_() != null && !this.m_9236_().f_46443_ && !this.placedBedrock.isEmpty()) {
            Level level = this.m_9236_();
            for (BlockPos pos : this.placedBedrock.keySet()) {
                if (level.m_8055_(pos).m_60713_(Blocks.f_50752_)) {
                    level.m_46597_(pos, Blocks.f_49990_.m_49966_());
                }
            }
            this.placedBedrock.clear();
        }
        super.m_142687_(reason);
    }

    @Override
    protected SoundEvent m_7515_() {
        // Returns null. The periodic ETHAN_LOOP sound from m_8119_ plays on its own schedule
        // instead.
        return null;
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.ETHAN_DEATH.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11915_;
    }

    @Override
    protected float m_6121_() {
        return 0.9F;
    }

    @Override
    public ResourceLocation m_7582_() {
        return new ResourceLocation("belowland", "entities/ethan");
    }

    /**
     * A single controller named "controller" with a 4-tick transition. The triggerable names must
     * match the strings passed to triggerAnim elsewhere.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 4, this::predicate)
                .triggerableAnim("swing", SWING_ANIM)
                .triggerableAnim("heavyswingcharge", HEAVY_CHARGE_ANIM)
                .triggerableAnim("heavyswingattack", HEAVY_SWING_ANIM));
    }

    /**
     * The deceive states force their own loop. Because the hunter moves by m_6034_ rather than
     * walking, HUNT uses idle. NONE and ATTACK fall through to the walk or idle choice, and every
     * path returns CONTINUE.
     */
    private <T extends GeoEntity> PlayState predicate(AnimationState<T> state) {
        switch (this.getDeceiveState()) {
            case DECEIVE_APPROACH -> {
                state.getController().setAnimation(WALKDECEIVE_ANIM);
                return PlayState.CONTINUE;
            }
            case DECEIVE_FREEZE -> {
                state.getController().setAnimation(IDLE_ANIM);
                return PlayState.CONTINUE;
            }
            case DECEIVE_HUNT -> {
                state.getController().setAnimation(IDLE_ANIM);
                return PlayState.CONTINUE;
            }
            default -> {
            }
        }
        if (state.isMoving()) {
            state.getController().setAnimation(WALK_ANIM);
        } else {
            state.getController().setAnimation(IDLE_ANIM);
        }
        return PlayState.CONTINUE;
    }

    /**
     * Runs only while deceiving with a live target. In APPROACH it paths toward the target at 0.6
     * and calls beginHelpMe within 10 blocks; in FREEZE it stops navigation and zeroes horizontal
     * velocity every tick.
     */
    private class DeceiveGoal extends Goal {
        DeceiveGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }
        @Override
        public boolean m_8036_() {
            LivingEntity t = EthanEntity.this.m_5448_();
            return EthanEntity.this.isDeceiving() && t != null && t.m_6084_();
        }
        @Override
        public boolean m_8045_() {
            return this.m_8036_();
        }
        @Override
        public void m_8041_() {
            EthanEntity.this.m_21573_().m_26573_();
        }
        @Override
        public void m_8037_() {
            LivingEntity target = EthanEntity.this.m_5448_();
            if (target == null) return;
            EthanEntity.this.m_21563_().m_24960_(target, 30.0F, 30.0F);
            if (EthanEntity.this.getDeceiveState() == DECEIVE_APPROACH) {
                EthanEntity.this.m_21573_().m_5624_(target, DECEIVE_APPROACH_SPEED);
                if (EthanEntity.this.m_20270_(target) <= DECEIVE_TRIGGER_DIST) {
                    EthanEntity.this.beginHelpMe(target);
                }
            } else {
                EthanEntity.this.m_21573_().m_26573_();
                EthanEntity.this.m_20334_(0.0D, EthanEntity.this.m_20184_().f_82480_, 0.0D);
            }
        }
    }

    /**
     * Only a ServerPlayer target gets the freeze, the cutscene packet and the 240-tick fallback
     * timer. Any other target switches straight to ATTACK without consulting belowlandHunter.
     */
    private void beginHelpMe(LivingEntity target) {
        if (target instanceof ServerPlayer sp) {
            this.setDeceiveState(DECEIVE_FREEZE);
            this.helpMeFreezeTicks = HELP_ME_FREEZE_TICKS;
            this.m_21573_().m_26573_();
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            com.talvelor.belowland.network.ModNetworking.sendToPlayer(sp,
                    new com.talvelor.belowland.network.S2CPlayCutscenePacket(
                            com.talvelor.belowland.cutscene.CutsceneIds.ETHAN_HELP_ME));
            Belowland.LOGGER.info("[Belowland] Deceiver Ethan reached {} - playing help_me, then attacking.",
                    sp.m_7755_().getString());
        } else {
            this.setDeceiveState(DECEIVE_ATTACK);
        }
    }

    /**
     * Picks the frozen mob nearest to the player, by squared distance, inside the player's box
     * inflated by 64. Nothing happens when none is found, and the 240-tick countdown reveals it
     * later instead.
     */
    public static void onHelpMeCutsceneFinished(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        EthanEntity best = null;
        double bestSq = Double.MAX_VALUE;
        for (EthanEntity e : level.m_45976_(EthanEntity.class, player.m_20191_().m_82400_(64.0D))) {
            if (e.getDeceiveState() != DECEIVE_FREEZE) continue;
            double d = e.m_20280_(player);
            if (d < bestSq) { bestSq = d; best = e; }
        }
        if (best != null) best.revealAndAttack(player);
    }

    /**
     * Unlike the timed reveal, this also sets the target and snaps the body and head yaw toward
     * it. Example: target 5 blocks along +x gives dx = 5, dz = 0, so yaw = atan2(-5, 0) = -90
     * degrees.
     */
    private void revealAndAttack(LivingEntity target) {
        this.helpMeFreezeTicks = 0;
        this.applyRevealState();
        this.m_6710_(target);
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Skipped when the two positions nearly coincide, where atan2 would give a meaningless
        // angle.
        if (dx * dx + dz * dz > 1.0E-6D) {
            float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            this.m_146922_(yaw);
            this.m_5618_(yaw);
            this.m_5616_(yaw);
        }
    }

    /**
     * Reapplies the hunt flags and stops navigation each tick, because movement is done by direct
     * repositioning. The first ServerPlayer target's UUID is locked in, and the mob discards
     * itself if there is none or the player is lost.
     */
    private void tickBelowlandHunt() {
        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_21573_().m_26573_();

        if (this.huntTargetId == null) {
            if (!(this.m_5448_() instanceof ServerPlayer sp)) {
                this.m_146870_();
                return;
            }
            this.huntTargetId = sp.m_20148_();
        }
        Player hunted = this.m_9236_().m_46003_(this.huntTargetId);
        // huntTicks is not saved, so the 1200-tick limit restarts after a reload.
        if (hunted == null || !hunted.m_6084_() || ++this.huntTicks > HUNT_TIMEOUT_TICKS) {
            this.m_146870_();
            return;
        }
        this.m_6710_(hunted);
        this.m_21563_().m_24960_(hunted, 60.0F, 60.0F);

        Vec3 from = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5D, 0);
        Vec3 to = hunted.m_20182_().m_82520_(0, hunted.m_20206_() * 0.5D, 0);
        Vec3 delta = to.m_82546_(from);
        double dist = delta.m_82553_();
        if (delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_ > 1.0E-6D) {
            float yaw = (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
            this.m_146922_(yaw);
            this.m_5618_(yaw);
            this.m_5616_(yaw);
        }
        // The reach test runs before the step, so dist is above 2.2 whenever it is used as a
        // divisor below.
        if (dist <= HUNT_REACH) {
            if (hunted instanceof ServerPlayer sp) {
                com.talvelor.belowland.dimension.ModDimensions.enterBelowlandDim(sp);
                Belowland.LOGGER.info("[Belowland] Belowland-hunter Ethan reached {} - dragging them to belowland.",
                        sp.m_7755_().getString());
            }
            this.m_146870_();
            return;
        }
        // Caps the step at 0.8. Example: at dist 5.0 the delta is scaled by 0.16, moving exactly
        // 0.8 toward the player's mid-height.
        Vec3 step = delta.m_82490_(Math.min(HUNT_SPEED, dist) / dist);
        this.m_20256_(step);
        this.m_6034_(this.m_20185_() + step.f_82479_,
                this.m_20186_() + step.f_82480_,
                this.m_20189_() + step.f_82481_);
        this.f_19812_ = true;
    }

    /**
     * Digs toward the target when pathing keeps failing. Once finishMining clears miningPos, the
     * next m_8045_ check returns false, so each run breaks at most one block. It then waits the
     * 20-tick grace before it can start again.
     */
    private class TunnelToTargetGoal extends Goal {
        private static final int PATH_ACCEPT_DISTANCE = 2;
        private static final int FAILURES_REQUIRED = 3;
        private static final int CAN_USE_PATH_INTERVAL = 5;
        private static final int CONTINUE_PATH_INTERVAL = 10;
        private static final long POST_TUNNEL_GRACE_TICKS = 20L;
        private static final double NO_TUNNEL_NEAR_SQ = 4.0D * 4.0D;
        private LivingEntity target;
        private BlockPos miningPos;
        private int mineTicks;
        private int canUsePathThrottle = 0;
        private int continuePathThrottle = 0;
        private int consecutivePathFails = 0;
        private long graceUntilTick = 0L;

        TunnelToTargetGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * A null path, or one for which m_77403_ returns false, both count as blocked.
         */
        private boolean isPathBlocked() {
            Path path = EthanEntity.this.m_21573_()
                    .m_7864_(this.target.m_20183_(), PATH_ACCEPT_DISTANCE);
            return path == null || !path.m_77403_();
        }

        /**
         * Path checks are throttled. Starting from 0, the checks run on calls 1, 6 and 11, so
         * three blocked results need at least 11 calls. Being within 4 blocks, or finding a clear
         * path, resets the failure count.
         */
        @Override
        public boolean m_8036_() {
            if (EthanEntity.this.phase != HeavyPhase.NONE) return false;
            if (EthanEntity.this.isHunting()) return false;
            this.target = EthanEntity.this.m_5448_();
            if (this.target == null || !this.target.m_6084_()) return false;
            if (EthanEntity.this.retaliationBlock != null) return false;
            if (EthanEntity.this.m_9236_().m_46467_() < this.graceUntilTick) return false;
            if (EthanEntity.this.m_20280_(this.target) < NO_TUNNEL_NEAR_SQ) {
                this.consecutivePathFails = 0;
                return false;
            }
            if (--this.canUsePathThrottle > 0) return false;
            this.canUsePathThrottle = CAN_USE_PATH_INTERVAL;
            if (!this.isPathBlocked()) {
                this.consecutivePathFails = 0;
                return false;
            }
            if (++this.consecutivePathFails < FAILURES_REQUIRED) return false;
            return this.findMineTarget() != null;
        }

        /**
         * m_8056_ primes the throttle to 10, so the first path re-check happens on the 10th call.
         * A clear path ends tunnelling early.
         */
        @Override
        public boolean m_8045_() {
            if (EthanEntity.this.phase != HeavyPhase.NONE) return false;
            if (this.target == null || !this.target.m_6084_()) return false;
            if (EthanEntity.this.retaliationBlock != null) return false;
            if (--this.continuePathThrottle <= 0) {
                this.continuePathThrottle = CONTINUE_PATH_INTERVAL;
                if (!this.isPathBlocked()) return false;
            }
            return this.miningPos != null;
        }

        @Override
        public void m_8056_() {
            this.continuePathThrottle = CONTINUE_PATH_INTERVAL;
        }

        /**
         * Starts the 20-tick grace during which m_8036_ refuses to start the goal again.
         */
        @Override
        public void m_8041_() {
            this.finishMining();
            this.graceUntilTick = EthanEntity.this.m_9236_().m_46467_() + POST_TUNNEL_GRACE_TICKS;
            this.consecutivePathFails = 0;
        }

        /**
         * If no block is found, it nudges the move control 1.5 blocks toward the target at speed
         * 1.2. A null miningPos then ends the goal at the next continue check.
         */
        @Override
        public void m_8037_() {
            if (this.miningPos != null) {
                this.tickMining();
                return;
            }
            BlockPos toMine = this.findMineTarget();
            if (toMine != null) {
                this.startMining(toMine);
                return;
            }

            Vec3 toTarget = this.target.m_20182_().m_82546_(EthanEntity.this.m_20182_());
            Vec3 horiz = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
            if (horiz.m_82556_() > 0.01) {
                horiz = horiz.m_82541_();
                EthanEntity.this.m_21566_().m_6849_(
                        EthanEntity.this.m_20185_() + horiz.f_82479_ * 1.5,
                        EthanEntity.this.m_20186_(),
                        EthanEntity.this.m_20189_() + horiz.f_82481_ * 1.5,
                        1.2D);
            }
        }

        /**
         * Abandons the block if it has become m_60795_ or unminable. Otherwise it keeps looking at
         * the block centre and breaks it with drops once MINE_TICKS_PER ticks have counted.
         */
        private void tickMining() {
            BlockState state = EthanEntity.this.m_9236_().m_8055_(this.miningPos);
            if (state.m_60795_() || !EthanEntity.this.canMine(state)) {
                this.finishMining();
                return;
            }
            EthanEntity.this.m_21563_().m_24946_(
                    this.miningPos.m_123341_() + 0.5,
                    this.miningPos.m_123342_() + 0.5,
                    this.miningPos.m_123343_() + 0.5);
            if (++this.mineTicks >= MINE_TICKS_PER) {
                EthanEntity.this.m_9236_().m_46953_(this.miningPos, true, EthanEntity.this);
                this.finishMining();
            }
        }

        /**
         * Straight up or down comes first when the target is within 1.5 blocks horizontally.
         * Otherwise it checks one block along the horizontal direction. Example: target 5 blocks
         * east and level gives dir (1, 0, 0), so the feet block one to the east is tried, then the
         * head block.
         */
        private BlockPos findMineTarget() {
            if (this.target == null) return null;
            Vec3 toTarget = this.target.m_20182_().m_82546_(EthanEntity.this.m_20182_());
            double dy = toTarget.f_82480_;
            Vec3 horiz = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
            double horizLen = Math.sqrt(horiz.m_82556_());

            if (dy > 1.0 && horizLen < 1.5) {
                BlockPos ceiling = EthanEntity.this.m_20183_().m_6630_(2);
                if (EthanEntity.this.canMine(EthanEntity.this.m_9236_().m_8055_(ceiling))) return ceiling;
            }
            if (dy < -1.0 && horizLen < 1.5) {
                BlockPos floor = EthanEntity.this.m_20183_().m_7495_();
                if (EthanEntity.this.canMine(EthanEntity.this.m_9236_().m_8055_(floor))) return floor;
            }

            if (horizLen < 0.1) return null;
            Vec3 dir = new Vec3(horiz.f_82479_ / horizLen, 0.0, horiz.f_82481_ / horizLen);
            BlockPos feetFront = BlockPos.m_274561_(
                    EthanEntity.this.m_20185_() + dir.f_82479_,
                    EthanEntity.this.m_20186_(),
                    EthanEntity.this.m_20189_() + dir.f_82481_);
            BlockPos headFront = feetFront.m_7494_();
            BlockPos aboveHead = headFront.m_7494_();

            // When the target is over 1.5 blocks higher, the head and above-head blocks are tried
            // before the feet, opening an upward route.
            if (dy > 1.5) {
                if (EthanEntity.this.canMine(EthanEntity.this.m_9236_().m_8055_(headFront))) return headFront;
                if (EthanEntity.this.canMine(EthanEntity.this.m_9236_().m_8055_(aboveHead))) return aboveHead;
                if (EthanEntity.this.canMine(EthanEntity.this.m_9236_().m_8055_(feetFront))) return feetFront;
                return null;
            }

            if (EthanEntity.this.canMine(EthanEntity.this.m_9236_().m_8055_(feetFront))) return feetFront;
            if (EthanEntity.this.canMine(EthanEntity.this.m_9236_().m_8055_(headFront))) return headFront;
            return null;
        }

        /**
         * Stops navigation so pathing does not pull the mob away from the block while it digs.
         */
        private void startMining(BlockPos pos) {
            this.miningPos = pos;
            this.mineTicks = 0;
            EthanEntity.this.m_21573_().m_26573_();
        }

        private void finishMining() {
            this.miningPos = null;
            this.mineTicks = 0;
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

}
