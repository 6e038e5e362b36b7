/*
 * Drives a boss monster whose behaviour is a server-side state machine, with the current state
 * stored in synced entity data so the client animation predicate can follow it. Each server tick,
 * the per-tick update counts down the cooldowns and re-targets the nearest eligible player. It
 * then smashes blocks in the hitbox, runs the state machine, checks whether it is stuck, and
 * finally turns the body to face the target. A pathing goal moves it only while it is in one of
 * the two chase states; every other state stops navigation itself. Incoming damage is mostly
 * refused unless the boss is stunned. A lethal hit starts a timed defeat sequence instead of a
 * normal death, and that sequence ends by removing the entity.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.oakhallways.OakhallwaysBuilder;
import com.talvelor.belowland.dimension.oakhallways.OakhallwaysData;
import com.talvelor.belowland.entity.projectile.FlamingArrowEntity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Path;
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
 * Boss entity. Outside a stun it ignores most damage.
 *
 * Damage model:
 *   - Flaming arrows stun it for {@link #FLAMING_BOW_STUN_TICKS} ticks.
 *   - While stunned, hits apply {@link #STUNNED_DAMAGE_MULTIPLIER}x.
 *
 * Animations: idle, movement, attack, wallbreak,
 * chargestart, charging, chargeend, stunned, dead.
 */
public class KolossosEntity extends Monster implements GeoEntity {

    /**
     * Integer state shared with the client; it is read by getState and the animation predicate,
     * and written only through setState.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(KolossosEntity.class, EntityDataSerializers.f_135028_);

    /**
     * State ids stored in DATA_STATE; they must stay in step with the switch in runStateMachine
     * and with the animation predicate.
     */
    public static final int S_IDLE = 0;
    public static final int S_CHASE = 1;
    public static final int S_ATTACK = 2;
    public static final int S_WALL_BREAK = 3;
    public static final int S_CHARGE_STARTUP = 4;
    public static final int S_CHARGING = 5;
    public static final int S_CHARGE_END = 6;
    public static final int S_STUNNED = 7;
    public static final int S_DEAD = 8;
    public static final int S_SLOW_CHASE = 9;

    public static final int DEATH_DURATION_TICKS = 170; // full death anim ~8.5s
    /**
     * Tick in the dead state at which the exit structure is spawned, well before the death window
     * ends.
     */
    public static final int DEATH_PRE_TELEPORT_TICKS = 100;

    /**
     * Passed to stun whenever a flaming arrow hits; longer than DEFAULT_STUN_TICKS.
     */
    public static final int FLAMING_BOW_STUN_TICKS = 200;

    /**
     * Applied after the stun check, so a flaming arrow's own hit is multiplied too; for example, a
     * hit of 8 becomes 40.
     */
    private static final float STUNNED_DAMAGE_MULTIPLIER = 5.0f;

    /**
     * Durations in ticks of the timed states; each is counted by stateTimer from its reset in
     * setState.
     */
    private static final int ATTACK_TICKS = 15;
    private static final int WALL_BREAK_TICKS = 30;
    private static final int CHARGE_STARTUP_TICKS = 20;
    private static final int CHARGE_MAX_TICKS = 80;
    private static final int CHARGE_END_TICKS = 60;
    /**
     * stateTimer value in ATTACK at which the hit lands; it must be below ATTACK_TICKS or the hit
     * never happens.
     */
    private static final int ATTACK_DAMAGE_FRAME = 7;

    /**
     * Cooldowns in ticks applied when an attack starts, when a wall break ends, or when a charge
     * ends; each counts down once per server tick.
     */
    private static final int ATTACK_CD = 25;
    private static final int WALL_BREAK_CD = 100;
    private static final int CHARGE_CD = 200;

    /**
     * Distance that switches CHASE into SLOW_CHASE; leaving SLOW_CHASE needs this value plus the
     * exit pad.
     */
    public static final double SLOW_CHASE_DISTANCE = 80;
    /**
     * Hysteresis band: between 80 and 90 blocks the current chase state is kept, which stops
     * flicker at the boundary.
     */
    private static final double SLOW_CHASE_EXIT_PAD = 10;
    private static final double SLOW_CHASE_SPEED_MULT = 2.0;
    public static final int DEFAULT_STUN_TICKS = 100;

    /**
     * Horizontal speed forced on every tick of CHARGING along chargeDir.
     */
    private static final double CHARGE_SPEED_PER_TICK = 1.6;

    /**
     * Velocity given to a target hit by the melee attack: horizontal magnitude away from the boss,
     * plus a fixed upward component.
     */
    private static final double KNOCKBACK_HORIZONTAL = 2.0;
    private static final double KNOCKBACK_VERTICAL = 0.85;

    private static final float JUMP_MULTIPLIER = 3.0f;

    /**
     * Half-width of the wall-break slab; -4..4 gives 9 blocks.
     */
    private static final int WALL_BREAK_HALF = 4;

    /**
     * Leap rules: the target must be at least 4 blocks higher and within 6 blocks horizontally;
     * the aimed rise adds 1.5 and is capped at 24.
     */
    private static final double LEAP_MIN_RISE = 4.0;
    private static final double LEAP_MAX_HORIZ = 6.0;
    private static final double LEAP_OVERSHOOT = 1.5;
    private static final double LEAP_MAX_RISE = 24.0;
    private static final int LEAP_CD = 40;

    // Stuck breakout: no-move threshold, movement epsilon and cooldown.
    private static final int BREAKOUT_NO_MOVE_TICKS = 30;
    /**
     * Squared distance, so a move smaller than 0.05 blocks in one tick counts as no movement.
     */
    private static final double BREAKOUT_MOVE_EPSILON_SQR = 0.0025;
    private static final int BREAKOUT_CD = 20;

    /**
     * Blocks the bounding-box smash never destroys.
     */
    private static final Set<Block> PROTECTED_BLOCKS = Set.of(Blocks.f_50752_, Blocks.f_50705_, Blocks.f_50132_);

    /**
     * GeckoLib animation cache for this instance, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks spent in the current state; it is incremented before runStateMachine and reset to 0 by
     * setState, so the first tick of a new state sees 1.
     */
    private int stateTimer = 0;
    private int attackCd = 0;
    private int wallBreakCd = 0;
    private int chargeCd = 0;
    private int leapCd = 0;

    /**
     * Counts down in STUNNED; stun only raises it, so a shorter stun never shortens one already
     * running.
     */
    private int stunTicksRemaining = 0;
    /**
     * Set only by a lethal hit from a non-creative, non-spectator player; it receives the reward
     * in beginDefeatSequence.
     */
    private Player killer = null;
    /**
     * Ensures the exit structure is spawned once, and is saved so a reload during the death window
     * does not spawn it again.
     */
    private boolean defeatTeleportFired = false;

    /**
     * Last state seen by the animation predicate; starting at -1 forces a reset on the first
     * frame.
     */
    private int clientLastState = -1;

    /**
     * Horizontal unit direction fixed when CHARGE_STARTUP ends and used unchanged for the whole
     * charge.
     */
    private Vec3 chargeDir = Vec3.f_82478_;
    /**
     * Starts at MAX_VALUE so the first trackStuckness call counts as progress instead of being
     * stuck.
     */
    private double lastDistToTarget = Double.MAX_VALUE;
    private int stuckTicks = 0;

    /**
     * Position from the previous tick, compared by tickStuckBreakout to count ticks without
     * movement.
     */
    private Vec3 lastPos = Vec3.f_82478_;
    private int noMoveTicks = 0;
    private int breakoutCd = 0;

    /**
     * Scare-phase flag, persisted in the entity NBT.
     */
    private boolean isScarePhase = false;

    /**
     * Sets two base-class fields that are not shown here; all behaviour is driven by the per-tick
     * update and the goal.
     */
    public KolossosEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 50;
        this.m_21530_();
    }

    /**
     * Attribute values for this mob, starting from the Monster defaults.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1000.0)
                .m_22268_(Attributes.f_22279_, 0.6)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22282_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 128.0);
    }

    /**
     * Key of the custom damage type belowland:kolossos, resolved at hit time by kolossosDamage.
     */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> KOLOSSOS_DAMAGE =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_268580_,
                    new ResourceLocation("belowland", "kolossos"));

    /**
     * Smash breakable, non-protected blocks overlapping Kolossos's hitbox every
     * SMASH_INTERVAL ticks while mob griefing is allowed.
     */
    private static final int SMASH_INTERVAL = 4;

    /**
     * Looks the damage type up in the level's registry on every call and builds a source with the
     * boss as the attacker; both the melee hit and the charge contact use it.
     */
    private DamageSource kolossosDamage() {
        net.minecraft.core.Holder<net.minecraft.world.damagesource.DamageType> holder =
                m_9236_().m_9598_()
                        .m_175515_(net.minecraft.core.registries.Registries.f_268580_)
                        .m_246971_(KOLOSSOS_DAMAGE);
        return new DamageSource(holder, this);
    }

    /**
     * Registers DATA_STATE with IDLE as its initial value; this must happen before getState is
     * first read.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, S_IDLE);
    }

    /**
     * Builds a ground navigator with door opening turned off.
     */
    @Override
    protected net.minecraft.world.entity.ai.navigation.PathNavigation m_6037_(Level level) {
        net.minecraft.world.entity.ai.navigation.GroundPathNavigation nav =
                new net.minecraft.world.entity.ai.navigation.GroundPathNavigation(this, level);
        nav.m_7008_(true);
        // Can't open doors.
        nav.m_26477_(false);
        return nav;
    }

    /**
     * Refuses every vehicle, so the boss can never be mounted onto anything.
     */
    @Override
    public boolean m_7998_(Entity vehicle, boolean force) { return false; }

    /**
     * Registers a single goal; attack, charge and wall-break logic runs in the state machine, not
     * in goals.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new KolossosBehaviorGoal(this));
    }

    /**
     * Spawn rule: the listed deliberate reasons skip the local checks and use only the base rule.
     * Any other spawn needs a Y between 65 and 109 and one particular block directly below.
     */
    @Override
    public boolean m_5545_(net.minecraft.world.level.LevelAccessor level, net.minecraft.world.entity.MobSpawnType spawnReason) {
        // Deliberate spawns bypass the natural-spawn bounds check.
        if (spawnReason == net.minecraft.world.entity.MobSpawnType.STRUCTURE
                || spawnReason == net.minecraft.world.entity.MobSpawnType.COMMAND
                || spawnReason == net.minecraft.world.entity.MobSpawnType.EVENT
                || spawnReason == net.minecraft.world.entity.MobSpawnType.SPAWN_EGG
                || spawnReason == net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED) {
            return super.m_5545_(level, spawnReason);
        }
        BlockPos here = m_20183_();
        if (here.m_123342_() <= 64) return false;
        if (here.m_123342_() >= 110) return false;
        if (!level.m_8055_(here.m_7495_()).m_60713_(Blocks.f_50705_)) return false;
        return super.m_5545_(level, spawnReason);
    }

    /**
     * Per-tick update; all logic below runs only on the server.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_) return; // no-op on client
        this.stateTimer++;
        if (this.attackCd > 0) this.attackCd--;
        if (this.wallBreakCd > 0) this.wallBreakCd--;
        if (this.chargeCd > 0) this.chargeCd--;
        if (this.leapCd > 0) this.leapCd--;

        // Order matters: the target is refreshed before the state machine reads it, and the body
        // snap runs last so it overrides any look control applied earlier in the tick.
        refreshOmniscientTarget();
        smashPlayerBlocksInBoundingBox();
        runStateMachine();
        tickStuckBreakout();
        snapBodyToTargetWhileChasing();
    }

    /**
     * Force yaw/pitch toward target every tick while in CHASE/SLOW_CHASE, so the
     * body always faces the target instead of the path direction.
     */
    private void snapBodyToTargetWhileChasing() {
        int s = getState();
        if (s != S_CHASE && s != S_SLOW_CHASE) return;
        LivingEntity target = m_5448_();
        if (target == null) return;
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        // Skips when the target is almost directly overhead, where atan2 gives no usable heading.
        if (dx * dx + dz * dz < 1.0e-6) return;
        // MC yaw convention: yaw 0 = South (+Z), 90 = West (-X), 180 = North,
        // 270 = East (+X). yaw = atan2(-dx, dz) * 180/PI maps correctly.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // dy is measured from eye height (feet plus eye offset) to the target's eye Y.
        double dy = target.m_20188_() - (m_20186_() + m_20192_());
        double horizDist = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizDist));
        this.m_146922_(yaw);
        this.m_5618_(yaw);
        this.m_5616_(yaw);
        this.m_146926_(pitch);
    }

    /**
     * Cross-room omniscience: ignore aggro clearing entirely by re-targetting to
     * the nearest survival player in the level every tick. As long as any
     * survival player exists in the level, Kolossos is locked on.
     */
    private void refreshOmniscientTarget() {
        // Skipping while stunned keeps the target that stun cleared empty until the stun ends; the
        // IDLE state then re-acquires one.
        if (isDefeated() || isStunned()) return; // S_DEAD / S_STUNNED shouldn't track
        Player best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (Player p : this.m_9236_().m_6907_()) {
            if (p.m_7500_() || p.m_5833_() || p.m_213877_() || !p.m_6084_()) continue;
            double d = this.m_20280_(p);
            if (d < bestDistSq) {
                bestDistSq = d;
                best = p;
            }
        }
        if (this.m_5448_() != best) this.m_6710_(best);
    }

    public void setScarePhase(boolean v) { this.isScarePhase = v; }
    public boolean isScarePhase() { return this.isScarePhase; }

    /**
     * Instant relocate. Zeros velocity, clears fall distance, drops the nav
     * cached path, resets the stuck/no-move trackers and returns to CHASE
     * unless dead or stunned.
     */
    public void teleportForEngagedPhase(double x, double y, double z) {
        this.m_6021_(x, y, z);
        this.m_20334_(0, 0, 0);
        this.f_19789_ = 0;
        this.m_21573_().m_26573_();
        this.stuckTicks = 0;
        this.noMoveTicks = 0;
        this.lastPos = this.m_20182_();
        this.lastDistToTarget = Double.MAX_VALUE;
        if (getState() != S_DEAD && getState() != S_STUNNED) {
            setState(S_CHASE);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsScarePhase", this.isScarePhase);
        tag.m_128379_("KolossosDead", getState() == S_DEAD);
        tag.m_128405_("KolossosDeathTimer", this.stateTimer);
        tag.m_128379_("KolossosDefeatTeleportFired", this.defeatTeleportFired);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.isScarePhase = tag.m_128471_("IsScarePhase");
        if (tag.m_128471_("KolossosDead")) {
            setState(S_DEAD);
            this.stateTimer = tag.m_128451_("KolossosDeathTimer");
            this.defeatTeleportFired = tag.m_128471_("KolossosDefeatTeleportFired");
            // Re-applies the flag call made when the teleport first fired, because that change is
            // not restored from these keys.
            if (this.defeatTeleportFired) this.m_6842_(true);
        }
    }

    /**
     * One step of the state machine. Timed states use stateTimer, and chooseChaseState picks CHASE
     * or SLOW_CHASE by distance whenever an action finishes.
     */
    private void runStateMachine() {
        LivingEntity target = this.m_5448_();
        int s = getState();
        switch (s) {
            case S_IDLE -> {
                // A target appears here again after a stun ends, or once any eligible player
                // exists.
                if (target != null) setState(chooseChaseState());
            }
            case S_CHASE -> {
                if (target == null) {
                    setState(S_IDLE);
                    break;
                }
                trackStuckness(target);
                double dist = this.m_20270_(target);
                // Below 80 blocks it switches to SLOW_CHASE and skips the behaviours this tick;
                // the next tick runs them in the new state.
                if (dist < SLOW_CHASE_DISTANCE) {
                    setState(S_SLOW_CHASE);
                    break;
                }
                tickChaseBehaviors(target, dist);
            }
            case S_ATTACK -> {
                // Navigation is stopped every tick so the pathing goal cannot move the boss during
                // the swing.
                this.m_21573_().m_26573_();
                if (target != null) this.m_21563_().m_24960_(target, 30, 30);
                // The hit lands only on tick 7 and only if the target is still within 6 blocks; a
                // target that backs off in time takes no damage.
                if (stateTimer == ATTACK_DAMAGE_FRAME && target != null
                        && this.m_20270_(target) < 6.0) {
                    this.m_7327_(target);
                }
                if (stateTimer >= ATTACK_TICKS) setState(chooseChaseState());
            }
            case S_WALL_BREAK -> {
                this.m_21573_().m_26573_();
                if (target != null) this.m_21563_().m_24960_(target, 30, 30);
                // Blocks break on tick 15 of the 30-tick animation, and the cooldown starts only
                // once the animation ends.
                if (stateTimer == 15) breakWall();
                if (stateTimer >= WALL_BREAK_TICKS) {
                    wallBreakCd = WALL_BREAK_CD;
                    setState(chooseChaseState());
                }
            }
            case S_CHARGE_STARTUP -> {
                this.m_21573_().m_26573_();
                // Horizontal velocity is zeroed and vertical kept, so the boss can still fall
                // while winding up.
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                if (target != null) this.m_21563_().m_24960_(target, 30, 30);
                if (stateTimer >= CHARGE_STARTUP_TICKS) {
                    // The direction is taken once, at the end of windup, flattened to the
                    // horizontal plane. If the target is missing or directly overhead it falls
                    // back to the facing vector, and then to a unit vector built from yaw.
                    chargeDir = target != null
                            ? target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1)
                            : this.m_20154_().m_82542_(1, 0, 1);
                    if (chargeDir.m_82556_() < 1.0e-4) {
                        chargeDir = new Vec3(-Mth.m_14031_(this.m_146908_() * (float)(Math.PI / 180.0)),
                                0, Mth.m_14089_(this.m_146908_() * (float)(Math.PI / 180.0)));
                    } else {
                        chargeDir = chargeDir.m_82541_();
                    }
                    setState(S_CHARGING);
                }
            }
            case S_CHARGING -> {
                // Velocity is overwritten every tick, so friction never slows the charge.
                this.m_20334_(chargeDir.f_82479_ * CHARGE_SPEED_PER_TICK,
                        this.m_20184_().f_82480_,
                        chargeDir.f_82481_ * CHARGE_SPEED_PER_TICK);
                this.f_19864_ = true;
                // Contact with a non-creative, non-spectator player during the
                // charge deals lethal damage.
                net.minecraft.world.phys.AABB hitbox = this.m_20191_().m_82400_(0.5);
                for (Player p : this.m_9236_().m_45976_(Player.class, hitbox)) {
                    if (p.m_7500_() || p.m_5833_()) continue;
                    // Float.MAX_VALUE makes any contact lethal, and every eligible player inside
                    // the inflated box is hit on each tick of the charge.
                    p.m_6469_(kolossosDamage(), Float.MAX_VALUE);
                }
                // The charge ends on collision or after 80 ticks, whichever comes first.
                if (f_19862_ || stateTimer >= CHARGE_MAX_TICKS) {
                    setState(S_CHARGE_END);
                }
            }
            case S_CHARGE_END -> {
                this.m_21573_().m_26573_();
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                if (stateTimer >= CHARGE_END_TICKS) {
                    // The cooldown starts only after recovery, so the 200 ticks count from the end
                    // of CHARGE_END.
                    chargeCd = CHARGE_CD;
                    setState(chooseChaseState());
                }
            }
            case S_STUNNED -> {
                this.m_21573_().m_26573_();
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                // When the count reaches zero the boss returns to IDLE, which waits for the next
                // target refresh before chasing.
                stunTicksRemaining--;
                if (stunTicksRemaining <= 0) setState(S_IDLE);
            }
            case S_DEAD -> {
                this.m_21573_().m_26573_();
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
                // At tick 100 of the death window, once only, the exit structure is spawned at the
                // boss's block position.
                if (!defeatTeleportFired && stateTimer >= DEATH_PRE_TELEPORT_TICKS) {
                    defeatTeleportFired = true;
                    this.m_6842_(true);
                    if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        OakhallwaysBuilder.spawnExitStructureAt(sl, this.m_20183_());
                    }
                }
                // At tick 170 the saved force-loaded chunk is released and cleared, then the
                // entity is removed.
                if (stateTimer >= DEATH_DURATION_TICKS) {
                    // Release the death-window forceload so the chunk can unload.
                    if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                        OakhallwaysData data = sl.m_8895_().m_164861_(
                                OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
                        long forced = data.getKolossosForcedChunk();
                        // The sentinel value means no chunk is held, so the release is skipped.
                        if (forced != net.minecraft.world.level.ChunkPos.f_45577_) {
                            sl.m_8602_(
                                    net.minecraft.world.level.ChunkPos.m_45592_(forced),
                                    net.minecraft.world.level.ChunkPos.m_45602_(forced),
                                    false);
                            data.setKolossosForcedChunk(net.minecraft.world.level.ChunkPos.f_45577_);
                        }
                    }
                    this.m_146870_();
                }
            }
            case S_SLOW_CHASE -> {
                if (target == null) {
                    setState(S_IDLE);
                    break;
                }
                trackStuckness(target);
                double dist = this.m_20270_(target);
                // Leaves SLOW_CHASE only at 90 blocks or more; see SLOW_CHASE_EXIT_PAD.
                if (dist >= SLOW_CHASE_DISTANCE + SLOW_CHASE_EXIT_PAD) {
                    setState(S_CHASE);
                    break;
                }
                tickChaseBehaviors(target, dist);
            }
        }
    }

    /** CHASE/SLOW_CHASE shared behaviors: leap + melee attack + charge + wall-break. */
    private void tickChaseBehaviors(LivingEntity target, double dist) {
        tickLeapAtTarget(target);
        // Melee needs less than 5 blocks, while the hit itself accepts up to 6, giving slack for a
        // target stepping back.
        if (dist < 5.0 && attackCd == 0) {
            attackCd = ATTACK_CD;
            setState(S_ATTACK);
        } else if (chargeCd == 0 && dist >= 50.0 && this.m_142582_(target)) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.KOLOSSOS_CHARGESTART.get(), this.m_5720_(), 0.5f, 1.0f);
            setState(S_CHARGE_STARTUP);
        } else if (wallBreakCd == 0 && (wallInTheWay(target) || stuckTicks > 40)) {
            stuckTicks = 0;
            setState(S_WALL_BREAK);
        }
    }

    /**
     * Active leap-at-target: when grounded with the target above us
     * (but not too far away horizontally), launch with enough vertical impulse
     * AND a small horizontal velocity in the target direction. Rate-limited by
     * LEAP_CD.
     */
    private void tickLeapAtTarget(LivingEntity target) {
        if (leapCd > 0) return;
        if (!this.m_20096_()) return;
        double rise = target.m_20186_() - this.m_20186_();
        if (rise < LEAP_MIN_RISE) return;
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (horiz > LEAP_MAX_HORIZ) return;

        // Slight overshoot so the apex clears the ledge instead of kissing it.
        double vy = vyForRise(Math.min(rise + LEAP_OVERSHOOT, LEAP_MAX_RISE));
        // Horizontal boost scales with distance to target but capped so leaps
        // near the target land predictably.
        double hv = Mth.m_14008_(horiz * 0.15, 0.2, 0.9);
        // When the target is straight overhead the lunge is zero and the leap is purely vertical.
        Vec3 lunge = horiz > 1.0e-4
                ? new Vec3(dx / horiz, 0, dz / horiz).m_82490_(hv)
                : Vec3.f_82478_;

        this.m_20334_(lunge.f_82479_, vy, lunge.f_82481_);
        this.f_19864_ = true;
        leapCd = LEAP_CD;

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.KOLOSSOS_ATTACK.get(), this.m_5720_(), 0.7f, 0.8f);
    }

    /** Step up the initial vy until it produces at least {@code rise} blocks of apex gain (capped at 3.0). */
    private static double vyForRise(double rise) {
        double vy = 0.42;
        while (peakRise(vy) < rise && vy < 3.0) vy += 0.02;
        return vy;
    }

    /** Sum vy_i = (vy_{i-1} - gravity) * drag until vy <= 0 — matches vanilla entity physics. */
    private static double peakRise(double v0) {
        double y = 0;
        double vy = v0;
        while (vy > 0) {
            y += vy;
            vy = (vy - 0.08) * 0.98;
        }
        return y;
    }

    /**
     * Immune to vanilla fall damage.
     */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Shares the 80-block threshold with the CHASE branch; a null target gives IDLE.
     */
    private int chooseChaseState() {
        LivingEntity t = this.m_5448_();
        if (t == null) return S_IDLE;
        return this.m_20270_(t) < SLOW_CHASE_DISTANCE ? S_SLOW_CHASE : S_CHASE;
    }

    /**
     * Ignored on the client and for non-positive ticks. Clearing the target and stopping
     * navigation ends any chase, and zeroing horizontal velocity stops a charge mid-run.
     */
    public void stun(int ticks) {
        if (this.m_9236_().f_46443_) return;
        if (ticks <= 0) return;
        stunTicksRemaining = Math.max(stunTicksRemaining, ticks);
        this.m_6710_(null);
        setState(S_STUNNED);
        this.m_21573_().m_26573_();
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        Belowland.LOGGER.info("[Belowland] Kolossos stunned for {} ticks ({}s) - predicate should play 'stunned' anim.",
                stunTicksRemaining, stunTicksRemaining / 20.0);
    }

    public boolean isStunned() { return getState() == S_STUNNED; }
    public boolean isDefeated() { return getState() == S_DEAD; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_) return super.m_6469_(source, amount);
        if (getState() == S_DEAD) return false;

        Entity direct = source.m_7640_();
        if (direct instanceof FlamingArrowEntity) {
            // Flaming arrow hits stun Kolossos.
            stun(FLAMING_BOW_STUN_TICKS);
        }

        // Outside a stun, only sources carrying the checked damage-type tag get through; all
        // others are refused by returning false.
        if (!isStunned() && !source.m_269533_(DamageTypeTags.f_268738_)) return false;

        if (isStunned()) amount *= STUNNED_DAMAGE_MULTIPLIER;

        // A lethal hit never reaches the base damage path: the defeat sequence runs instead and
        // health is set to 1, so the timed death window replaces the normal death.
        if (this.m_21223_() - amount <= 0) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof Player p && !p.m_7500_() && !p.m_5833_()) killer = p;
            beginDefeatSequence();
            return true;
        }
        boolean hurt = super.m_6469_(source, amount);
        // Only hits taken while not stunned retarget the attacker; during a stun the target stays
        // cleared.
        if (hurt && !isStunned()) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof Player player && !player.m_7500_() && !player.m_5833_()) {
                this.m_6710_(player);
            }
        }
        return hurt;
    }

    /**
     * Guarded against running twice, and reachable from both the damage override and the death
     * override.
     */
    private void beginDefeatSequence() {
        if (getState() == S_DEAD) return;
        setState(S_DEAD);
        // Kept at 1 health so no normal death runs while the death animation plays.
        this.m_21153_(1.0f);
        stunTicksRemaining = 0;
        this.m_6710_(null);
        this.m_21573_().m_26573_();
        // Stop horizontal movement, keep vertical velocity.
        this.m_20334_(0, this.m_20184_().f_82480_, 0);
        // Invulnerable for the rest of the death animation.
        this.m_20331_(true);
        // Mark defeated in world data. Scare phase is resolved by death.
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            // Loads or creates the shared oakhallways data and records the boss as defeated, scare
            // done and no longer spawned.
            OakhallwaysData data = sl.m_8895_().m_164861_(
                    OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
            data.setKolossosDefeated(true);
            data.setKolossosScareDone(true);
            data.setKolossosSpawned(false);
        }
        // Defeat sound at Kolossos's position and at every player in the level.
        if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            // The loud sound plays at the boss, and a quieter copy plays at each player so players
            // far away hear it too.
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.KOLOSSOS_DEFEAT.get(),
                    net.minecraft.sounds.SoundSource.HOSTILE, 16.0f, 1.0f);
            for (net.minecraft.server.level.ServerPlayer p : sl.m_6907_()) {
                sl.m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        ModSounds.KOLOSSOS_DEFEAT.get(),
                        net.minecraft.sounds.SoundSource.HOSTILE, 1.0f, 1.0f);
            }
            // Stop any Kolossos music still playing on clients.
            net.minecraft.resources.ResourceLocation[] terrorSounds = {
                    ModSounds.KOLOSSOS_TERROR1.get().m_11660_(),
                    ModSounds.KOLOSSOS_TERROR2.get().m_11660_(),
                    ModSounds.KOLOSSOS_TERROR3.get().m_11660_(),
                    ModSounds.KOLOSSOS_TERROR_CHASE.get().m_11660_(),
            };
            for (net.minecraft.server.level.ServerPlayer p : sl.m_6907_()) {
                for (net.minecraft.resources.ResourceLocation rl : terrorSounds) {
                    // A stop packet for each of the four sounds is sent to every player in the
                    // level.
                    p.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundStopSoundPacket(rl, null));
                }
            }

            // Killer bonus: +50 XP levels + Fragment of Wrath if not already claimed.
            if (killer instanceof net.minecraft.server.level.ServerPlayer sp && !sp.m_213877_()) {
                sp.m_6749_(50);
                boolean gotFragment = com.talvelor.belowland.item.FragmentClaims.claim(
                        sp, "wrath", com.talvelor.belowland.item.ModItems.FRAGMENT_OF_WRATH.get());
                Belowland.LOGGER.info("[Belowland] Kolossos defeat: granted 50 levels to {}{}.",
                        sp.m_7755_().getString(),
                        gotFragment ? " + fragment of wrath" : " (wrath already earned)");
            }
        }
        Belowland.LOGGER.info("[Belowland] Kolossos defeated - starting {}-tick dead-anim window.", DEATH_DURATION_TICKS);
    }

    @Override
    public void m_6667_(DamageSource source) {
        if (getState() != S_DEAD) beginDefeatSequence();
    }

    @Override
    public boolean m_7327_(Entity target) {
        if (target instanceof LivingEntity living) {
            float damage = Math.max(1.0f, living.m_21233_() * 0.5f);
            boolean hurt = living.m_6469_(kolossosDamage(), damage);
            if (hurt) {
                Vec3 push = living.m_20182_()
                        .m_82546_(this.m_20182_())
                        .m_82542_(1, 0, 1);
                // When the two positions overlap, the knockback direction comes from the boss's
                // yaw instead.
                if (push.m_82556_() < 1.0e-4) {
                    push = new Vec3(-Mth.m_14031_(this.m_146908_() * (float)(Math.PI / 180.0)),
                            0, Mth.m_14089_(this.m_146908_() * (float)(Math.PI / 180.0)));
                }
                push = push.m_82541_().m_82490_(KNOCKBACK_HORIZONTAL);
                living.m_20334_(push.f_82479_, KNOCKBACK_VERTICAL, push.f_82481_);
                // Sets the velocity flag so the new velocity is applied right away.
                living.f_19864_ = true;
                this.m_21335_(living);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        ModSounds.KOLOSSOS_ATTACK.get(), this.m_5720_(), 0.5f, 1.0f);
            }
            return hurt;
        }
        return false;
    }

    @Override
    protected void m_7355_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        if (this.m_9236_().f_46443_) return;
        net.minecraft.sounds.SoundEvent step = this.f_19796_.m_188499_()
                ? ModSounds.KOLOSSOS_FOOTSTEP.get()
                : ModSounds.KOLOSSOS_FOOTSTEP2.get();
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                step, net.minecraft.sounds.SoundSource.HOSTILE,
                0.5f, 0.9f + this.f_19796_.m_188501_() * 0.2f);
    }

    /**
     * Every 4 ticks, while the game rule allows it, breaks without drops each block in the box
     * grown by 0.05. Air, the three protected blocks and blocks with negative hardness are
     * skipped.
     */
    private void smashPlayerBlocksInBoundingBox() {
        if (!this.m_9236_().m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46132_)) return;
        // Timed on the entity's own tick counter, so different bosses smash on different ticks.
        if (f_19797_ % SMASH_INTERVAL != 0) return;
        net.minecraft.world.phys.AABB box = this.m_20191_().m_82406_(0.05);
        int minX = Mth.m_14107_(box.f_82288_);
        int maxX = Mth.m_14107_(box.f_82291_);
        int minY = Mth.m_14107_(box.f_82289_);
        int maxY = Mth.m_14107_(box.f_82292_);
        int minZ = Mth.m_14107_(box.f_82290_);
        int maxZ = Mth.m_14107_(box.f_82293_);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.m_122178_(x, y, z);
                    net.minecraft.world.level.block.state.BlockState bs = this.m_9236_().m_8055_(pos);
                    if (bs.m_60795_()) continue;
                    if (PROTECTED_BLOCKS.contains(bs.m_60734_())) continue;
                    if (bs.m_60800_(this.m_9236_(), pos) < 0.0f) continue;
                    this.m_9236_().m_46953_(pos.m_7949_(), false, this);
                }
            }
        }
    }

    /**
     * Casts a collider ray from the boss's mid-height to the target's mid-height; only a first
     * block hit that is breakable counts as a wall.
     */
    private boolean wallInTheWay(LivingEntity target) {
        Vec3 from = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        net.minecraft.world.phys.BlockHitResult hit = this.m_9236_().m_45547_(
                new net.minecraft.world.level.ClipContext(
                        from, to,
                        net.minecraft.world.level.ClipContext.Block.COLLIDER,
                        net.minecraft.world.level.ClipContext.Fluid.NONE,
                        this));
        if (hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) return false;
        return isBreakableObstacle(hit.m_82425_());
    }

    /**
     * Rejects air, one specific block, unbreakable blocks and blocks with an empty collision
     * shape; the last rule leaves passable blocks to the pathfinder.
     */
    private boolean isBreakableObstacle(BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState bs = this.m_9236_().m_8055_(pos);
        if (bs.m_60795_()) return false;
        if (bs.m_60713_(Blocks.f_50752_)) return false;
        if (bs.m_60800_(this.m_9236_(), pos) < 0.0f) return false; // unbreakable blocks
        if (bs.m_60812_(this.m_9236_(), pos).m_83281_()) return false;
        return true;
    }

    /** Wall-break opens a 9-wide × 9-tall × 1-deep slab at the first obstacle toward the target. */
    private void breakWall() {
        LivingEntity target = this.m_5448_();
        if (target == null) return;
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
        if (dir.m_82556_() < 1.0e-4) return;
        dir = dir.m_82541_();
        Vec3 start = this.m_20182_().m_82520_(0, this.m_20206_() * 0.5, 0);
        BlockPos hit = null;
        for (int step = 1; step < 32; step++) {
            BlockPos check = BlockPos.m_274446_(start.m_82549_(dir.m_82490_(step)));
            if (isBreakableObstacle(check)) { hit = check; break; }
        }
        if (hit == null) return;
        // An obstacle directly north or south means the wall runs along Z, so the slab is spread
        // in Z; otherwise it is spread in X.
        boolean wallAlongZ = isBreakableObstacle(hit.m_122012_()) || isBreakableObstacle(hit.m_122019_());
        int baseY = Mth.m_14107_(this.m_20186_());
        for (int dy = 0; dy < 9; dy++) {
            for (int dh = -WALL_BREAK_HALF; dh <= WALL_BREAK_HALF; dh++) {
                BlockPos bp = wallAlongZ
                        ? new BlockPos(hit.m_123341_(), baseY + dy, hit.m_123343_() + dh)
                        : new BlockPos(hit.m_123341_() + dh, baseY + dy, hit.m_123343_());
                // Each slab block is checked again, so unbreakable blocks inside the 9x9 area stay
                // in place.
                if (!isBreakableObstacle(bp)) continue;
                this.m_9236_().m_46953_(bp, false, this);
            }
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.KOLOSSOS_WALLBREAK.get(), this.m_5720_(), 0.5f, 2.0f);
    }

    /**
     * Catches stuck states the navigation path doesn't help us out of.
     * Fallback: if position hasn't moved meaningfully in ~1.5s while
     * CHASE/SLOW_CHASE, break blocks around the bounding box and reset the
     * path so the next repath has fresh options.
     */
    private void tickStuckBreakout() {
        if (breakoutCd > 0) breakoutCd--;
        int s = getState();
        boolean chasing = (s == S_CHASE || s == S_SLOW_CHASE) && m_5448_() != null;
        if (!chasing) {
            noMoveTicks = 0;
            lastPos = m_20182_();
            return;
        }
        Vec3 now = m_20182_();
        if (now.m_82557_(lastPos) < BREAKOUT_MOVE_EPSILON_SQR) noMoveTicks++;
        else noMoveTicks = 0;
        lastPos = now;
        // After 30 ticks in a row with no movement, and no cooldown left, it breaks out, drops the
        // path and waits 20 ticks before another try.
        if (noMoveTicks >= BREAKOUT_NO_MOVE_TICKS && breakoutCd == 0) {
            breakFreeFromCage();
            this.m_21573_().m_26573_();
            breakoutCd = BREAKOUT_CD;
            noMoveTicks = 0;
        }
    }

    /**
     * Break breakable blocks inside + adjacent to Kolossos's hitbox so the
     * navigator can re-discover a path. Skips anything isBreakableObstacle
     * rejects. Returns true if anything was broken.
     */
    private boolean breakFreeFromCage() {
        net.minecraft.world.phys.AABB box = this.m_20191_();
        int minX = Mth.m_14107_(box.f_82288_) - 1;
        int maxX = Mth.m_14107_(box.f_82291_ - 1e-4) + 1;
        int minZ = Mth.m_14107_(box.f_82290_) - 1;
        int maxZ = Mth.m_14107_(box.f_82293_ - 1e-4) + 1;
        int minY = Mth.m_14107_(box.f_82289_);
        int maxY = Mth.m_14107_(box.f_82292_ - 1e-4) + 2;
        boolean broke = false;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!isBreakableObstacle(p)) continue;
                    this.m_9236_().m_46953_(p, false, this);
                    broke = true;
                }
            }
        }
        if (broke) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    ModSounds.KOLOSSOS_WALLBREAK.get(), this.m_5720_(), 0.5f, 1.6f);
        }
        return broke;
    }

    /**
     * Within 40 blocks, reports true when no path to the target exists or when the path does not
     * reach it.
     */
    private boolean pathBlockedBy(LivingEntity target) {
        if (this.m_20270_(target) > 40.0) return false;
        Path path = this.m_21573_().m_6570_(target, 0);
        return path == null || !path.m_77403_();
    }

    /**
     * Any tick whose distance is not at least 0.05 blocks closer than the last counts as stuck;
     * one real approach resets the count.
     */
    private void trackStuckness(LivingEntity target) {
        double d = this.m_20270_(target);
        if (d > lastDistToTarget - 0.05) stuckTicks++;
        else stuckTicks = 0;
        lastDistToTarget = d;
    }

    @Override
    public float m_6118_() {
        return super.m_6118_() * JUMP_MULTIPLIER;
    }

    @Override
    protected boolean m_7341_(Entity target) { return false; }

    // ---------- State (SynchedEntityData) ----------

    public int getState() { return this.f_19804_.m_135370_(DATA_STATE); }

    /**
     * Writes and resets stateTimer only when the state actually changes, so setting the current
     * state again does not restart its timer.
     */
    private void setState(int newState) {
        if (getState() != newState) {
            this.f_19804_.m_135381_(DATA_STATE, newState);
            stateTimer = 0;
        }
    }

    // ---------- GeckoLib ----------

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with a 2-tick transition, driven by predicate.
        controllers.add(new AnimationController<>(this, "main", 2, this::predicate));
    }

    /**
     * Forces a reset whenever the synced state changes, so one-shot clips such as attack restart
     * even when the same clip played just before.
     */
    private PlayState predicate(AnimationState<KolossosEntity> state) {
        int current = getState();
        if (current != clientLastState) {
            state.getController().forceAnimationReset();
            clientLastState = current;
        }
        RawAnimation anim = switch (current) {
            case S_IDLE -> state.isMoving() ? RawAnimation.begin().thenLoop("movement") : RawAnimation.begin().thenLoop("idle");
            case S_CHASE -> state.isMoving() ? RawAnimation.begin().thenLoop("movement") : RawAnimation.begin().thenLoop("idle");
            case S_ATTACK -> RawAnimation.begin().thenPlay("attack");
            case S_WALL_BREAK -> RawAnimation.begin().thenPlay("wallbreak");
            case S_CHARGE_STARTUP -> RawAnimation.begin().thenPlay("chargestart");
            case S_CHARGING -> RawAnimation.begin().thenLoop("charging");
            case S_CHARGE_END -> RawAnimation.begin().thenPlay("chargeend");
            case S_STUNNED -> RawAnimation.begin().thenLoop("stunned");
            // The death clip holds its last frame until the entity is removed.
            case S_DEAD -> RawAnimation.begin().thenPlayAndHold("dead");
            case S_SLOW_CHASE -> state.isMoving() ? RawAnimation.begin().thenLoop("movement") : RawAnimation.begin().thenLoop("idle");
            default -> state.isMoving() ? RawAnimation.begin().thenLoop("movement") : RawAnimation.begin().thenLoop("idle");
        };
        state.setAndContinue(anim);
        return PlayState.CONTINUE;
    }

    /**
     * Pathing goal (MOVE|LOOK): while Kolossos is in CHASE/SLOW_CHASE it paths
     * toward the target with throttled repaths. All other state logic lives
     * in the entity's state machine.
     */
    private static class KolossosBehaviorGoal extends Goal {
        private final KolossosEntity self;

        KolossosBehaviorGoal(KolossosEntity self) {
            this.self = self;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Both checks depend only on a target existing; the chase-state filter is in tick.
         */
        @Override public boolean m_8036_() { return self.m_5448_() != null; }
        @Override public boolean m_8045_() { return self.m_5448_() != null; }

        // Throttle repath decisions instead of per-tick.
        private int nextRepathTick = 0;
        private static final int REPATH_MIN_INTERVAL = 6;   // delay after a successful repath
        private static final int REPATH_NO_PATH_BACKOFF = 20; // wait before retrying when no route was found

        @Override
        public void m_8056_() {
            nextRepathTick = 0;
        }

        @Override
        public void m_8037_() {
            // Screenshot mode takes over the AI while handleTick returns true.
            if (com.talvelor.belowland.command.ScreenshotMode.handleTick(self, self.m_9236_())) return;
            LivingEntity target = self.m_5448_();
            if (target == null) return;
            // CHASE uses walk speed; SLOW_CHASE uses 2.0.
            int s = self.getState();
            if (s != KolossosEntity.S_CHASE && s != KolossosEntity.S_SLOW_CHASE) return;
            // The speed is a multiplier passed to the navigator, doubled in SLOW_CHASE.
            double speed = (s == KolossosEntity.S_SLOW_CHASE) ? 2.0 : 1.0;

            // Throttle: only re-solve once the backoff has elapsed, and then only
            // when navigation is done or every 10th tick.
            if (self.f_19797_ >= nextRepathTick
                    && (self.m_21573_().m_26571_() || self.f_19797_ % 10 == 0)) {
                // Example: a successful repath at tick 100 blocks repaths until 106, and after
                // that one runs only when navigation is done or the tick is a multiple of 10. A
                // failure waits until 120.
                boolean pathed = self.m_21573_().m_5624_(target, speed);
                nextRepathTick = self.f_19797_ + (pathed ? REPATH_MIN_INTERVAL : REPATH_NO_PATH_BACKOFF);
            }
            self.m_21563_().m_24960_(target, 30, 30);
        }

        @Override
        public void m_8041_() {
            self.m_21573_().m_26573_();
        }
    }
}
