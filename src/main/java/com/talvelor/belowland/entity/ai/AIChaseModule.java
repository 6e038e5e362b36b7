/*
 * Moves a server-side mob toward a living target in one of three modes. The first, tick, picks a
 * target, plans a path with the mob's navigation and sets the mob's velocity node by node. The
 * second, tickAssist, leaves movement to another goal and only judges whether the target is
 * reachable. The third, driveNextbot, steers straight at the target through the move control and
 * falls back to navigation when the mob stops making progress. tick and tickAssist share swim
 * steering, door and trapdoor toggling, and a counter of unreachable ticks that can teleport the
 * mob beside the target and then freeze it for an endlag period. Each mode first calls
 * applySetupOnce, so the constructor's navigation settings reach the mob on the first call.
 */
package com.talvelor.belowland.entity.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class AIChaseModule {

    private final Mob mob;
    private LivingEntity target;
    private final double navSpeedModifier;
    private final int repathIntervalTicks;
    private final double repathThreshold;
    private final float maxVisitedNodesMultiplier;
    private final double followRange;
    private final boolean openDoors;
    private final boolean closeTrapdoors;
    private final float stepUpHeight;
    private final boolean walkOnWater;
    private final boolean diveWithTarget;

    private boolean enableUnreachableTeleport = true;
    /**
     * Consecutive unreachable ticks needed before a teleport is tried. With 0, the first
     * unreachable tick already qualifies, because the counter reaches 1, which is >= 0.
     */
    private int unreachableTeleportTicks = 60;
    /**
     * Stored squared so it can be compared directly with horizontalDistSq. Only the horizontal gap
     * counts, so a target far above or below can still be in range.
     */
    private double teleportMaxDistanceSq = 36.0;   // 仅在 6 格内瞬移
    private double waterSpeed = 0.55;

    /**
     * Target position when the last path was computed. navigate repaths once the target drifts
     * more than repathThreshold from it.
     */
    private Vec3 lastPathGoal;
    private int repathCooldown;
    /**
     * Path built by navigate and followed node by node in steerAlongPath. tickAssist never sets
     * it.
     */
    private Path activePath;
    /**
     * Starts true so the unreachable counter cannot climb before the first path check.
     */
    private boolean lastPathReachable = true;

    /**
     * Reset whenever the target counts as reachable, whenever tick finds no target, in swim mode,
     * after a successful teleport and in stop.
     */
    private int unreachableTicks;
    /**
     * Throttles the findPath probes in tickAssist: 5 calls after a reachable result, 15 after an
     * unreachable one.
     */
    private int assistProbeCooldown;

    // === 构造函数 ===

    public AIChaseModule(Mob mob) {
        // A repath interval of 1 makes navigate compute a fresh path on every call. The cooldown
        // is set to 1 and is already back to 0 by the next call.
        this(mob,
            1.8,   // 追踪速度
            1,     // 1 tick 重新寻路
            1.5,   // 目标移动 1.5 格重新寻路
            4.0f,  // 搜索节点倍率
            48.0,  // 48 格追踪半径
            true,  // 自动开门
            true,  // 自动关活板门
            1.0f,  // 1 格台阶高度
            true,  // 允许趟水接触玩家
            true   // 玩家潜水时跟潜
        );
    }

    /**
     * The node multiplier is applied once in applySetupOnce. tickAssist overrides it only for the
     * length of a probe.
     */
    public AIChaseModule(Mob mob, double navSpeedModifier, int repathIntervalTicks,
                         double repathThreshold, float maxVisitedNodesMultiplier,
                         double followRange, boolean openDoors,
                         boolean closeTrapdoors, float stepUpHeight,
                         boolean walkOnWater, boolean diveWithTarget) {
        this.mob = mob;
        this.navSpeedModifier = navSpeedModifier;
        this.repathIntervalTicks = repathIntervalTicks;
        this.repathThreshold = repathThreshold;
        this.maxVisitedNodesMultiplier = maxVisitedNodesMultiplier;
        this.followRange = followRange;
        this.openDoors = openDoors;
        this.closeTrapdoors = closeTrapdoors;
        this.stepUpHeight = stepUpHeight;
        this.walkOnWater = walkOnWater;
        this.diveWithTarget = diveWithTarget;
    }

    // === 配置入口 ===

    public AIChaseModule setUnreachableTeleport(boolean enabled, int delayTicks) {
        this.enableUnreachableTeleport = enabled;
        this.unreachableTeleportTicks = delayTicks;
        return this;
    }

    public AIChaseModule setTeleportMaxDistance(double blocks) {
        // For example, 6 blocks is stored as 36.0, which is the default.
        this.teleportMaxDistanceSq = blocks * blocks;
        return this;
    }

    public AIChaseModule setWaterSpeed(double blocksPerTick) {
        // Speed of the swim velocity that tickWater blends toward. It is reached gradually, not in
        // one tick.
        this.waterSpeed = blocksPerTick;
        return this;
    }

    // ================================================================
    //  主动追踪
    // ================================================================

    public void tick() {
        if (mob.m_9236_().f_46443_) return;
        applySetupOnce();

        // A living stored target is kept. Otherwise the nearest eligible player is chosen, so the
        // target can change on the tick after the stored one dies.
        LivingEntity tgt = resolveTarget();
        target = tgt;
        if (tgt == null) {
            // Clearing the counter here means a later target does not inherit a partly charged
            // teleport.
            mob.m_21573_().m_26573_();
            unreachableTicks = 0;
            return;
        }

        // 传送滞空期：站定发呆，视线跟着目标，到点后才继续追
        if (tickEndlag(tgt)) return;

        // 趟水模式：不 A* 寻路，直接朝目标游
        if (isManagingWater()) {
            // Swimming always counts as reachable, so no teleport charge builds up while in water.
            tickWater(tgt);
            unreachableTicks = 0;
            lastPathReachable = true;
            if (openDoors || closeTrapdoors) interactWithObstacles(tgt);
            return;
        }

        navigate(tgt);
        if (openDoors || closeTrapdoors) interactWithObstacles(tgt);
    }

    /**
     * 协同模式：由其它 Goal 驱动寻路，本模块只检查目标是否可达（优先复用宿主当前路径，
     * 否则分帧节流地试探一次 {@code findPath}），累计不可达计时并在需要时瞬移；同时处理开门/关活板门。
     */
    public void tickAssist(LivingEntity tgt) {
        // A null target returns before anything changes, so the stored target and all counters
        // stay as they were.
        if (mob.m_9236_().f_46443_ || tgt == null) return;
        applySetupOnce();
        target = tgt;
        if (tickEndlag(tgt)) return;
        if (isManagingWater()) {
            tickWater(tgt);
            unreachableTicks = 0;
            lastPathReachable = true;
            if (openDoors || closeTrapdoors) interactWithObstacles(tgt);
            return;
        }

        // 未开启"寻路不可达"瞬移时，不做额外的寻路试探
        if (!enableUnreachableTeleport) {
            lastPathReachable = true;
            unreachableTicks = 0;
        } else {
            // The decrement comes before the check, so a cooldown of 5 gives one probe on every
            // fifth call.
            if (assistProbeCooldown > 0) assistProbeCooldown--;
            if (assistProbeCooldown <= 0) {
                PathNavigation nav = mob.m_21573_();
                Path hostPath = nav.m_26570_();
                // The host's own path is trusted only if it is unfinished and ends within 2 blocks
                // of the target. Its reachability flag is then copied as it is.
                if (hostPath != null && !hostPath.m_77392_() && isPathToTarget(hostPath, tgt)) {
                    lastPathReachable = hostPath.m_77403_();
                    assistProbeCooldown = 5;   // 直接复用宿主正在走的路
                } else {
                    // 宿主没在追这个目标：以 1.0 的节点倍率试探一次，之后恢复原倍率
                    nav.m_26529_(1.0f);
                    Path probe = nav.m_6570_(tgt, 0);
                    nav.m_26529_(maxVisitedNodesMultiplier);
                    lastPathReachable = probe != null && probe.m_77403_();
                    // The counter still climbs on every call between probes. With the default
                    // 60-tick delay, the first failed probe comes at call 1 and later ones at 16,
                    // 31 and 46, so four failed probes are enough to reach the teleport at call
                    // 60.
                    assistProbeCooldown = lastPathReachable ? 5 : 15;
                }
            }
        }

        if (lastPathReachable) {
            unreachableTicks = 0;
        } else {
            unreachableTicks++;
            // All three conditions must hold. If no standing spot is found, the counter stays at
            // or above the delay and the teleport is retried on every later call.
            if (enableUnreachableTeleport && unreachableTicks >= unreachableTeleportTicks
                    && horizontalDistSq(tgt) <= teleportMaxDistanceSq
                    && tryTeleportTo(tgt)) {
                unreachableTicks = 0;
                lastPathReachable = true;
                // tickEndlag returns before this cooldown is decremented, so the next probe comes
                // five calls after the 40-tick endlag ends.
                assistProbeCooldown = 5;
            }
        }
        if (openDoors || closeTrapdoors) interactWithObstacles(tgt);
    }

    // ================================================================
    //  直接驱动：平时用 moveControl 朝目标移动，卡住时暂时改用原生寻路
    // ================================================================

    private Vec3 nextbotLastPos = Vec3.f_82478_;
    private int nextbotStuckTicks = 0;   // 连续位移不足门槛的 tick 数
    private int nextbotRepath = 0;       // >0 表示卡住后改用原生寻路的剩余 tick
    private int nextbotRefresh = 0;      // 寻路模式下每 3 tick 重新下达一次寻路

    /**
     * Unlike tick and tickAssist, this mode does no swimming, no door handling and no unreachable
     * tracking. Only this mode reads or writes the nextbot fields.
     */
    public void driveNextbot(LivingEntity tgt) {
        if (mob.m_9236_().f_46443_ || tgt == null) return;
        applySetupOnce();
        target = tgt;

        mob.m_21563_().m_24960_(tgt, 30f, 30f);

        // In water only the look target is updated, so the stuck counters freeze until the mob
        // leaves the water.
        if (mob.m_20069_()) {
            return;   // 水中不驱动
        }

        Vec3 pos = mob.m_20182_();
        // Example: a mob that moves 0.02 blocks gives 0.0004, which is below 0.0009 and counts as
        // stuck. Eight such ticks in a row switch the mob to navigation for 24 ticks.
        if (pos.m_82557_(nextbotLastPos) < NEXTBOT_STUCK_DIST_SQ) {
            nextbotStuckTicks++;
        } else {
            nextbotStuckTicks = 0;
        }
        nextbotLastPos = pos;
        if (nextbotStuckTicks >= NEXTBOT_STUCK_TICKS) {
            nextbotRepath = NEXTBOT_REPATH_TICKS;
            nextbotStuckTicks = 0;
        }

        double moveSpeed = navSpeedModifier;
        // nextbotRefresh is not reset when the window starts, so the first navigation order may
        // arrive sooner than the third tick. After that it comes every third tick.
        if (nextbotRepath > 0) {
            nextbotRepath--;
            nextbotRefresh++;
            if (nextbotRefresh >= 3) {
                nextbotRefresh = 0;
                // 卡住时交给原生寻路绕行
                mob.m_21573_().m_5624_(tgt, moveSpeed);
            }
        } else {
            // Navigation is stopped on every direct-steer tick so it cannot compete with the move
            // control's target.
            mob.m_21573_().m_26573_();
            mob.m_21566_().m_6849_(tgt.m_20185_(), tgt.m_20186_(), tgt.m_20189_(), moveSpeed);
        }
    }

    // ================================================================

    private boolean isManagingWater() {
        // With both swim options off, water is left to the normal path logic.
        return (walkOnWater || diveWithTarget) && mob.m_20069_();
    }

    /**
     * 传送后的滞空期：停止导航、清掉水平速度（保留竖直速度），只让视线跟着目标。
     */
    private boolean tickEndlag(LivingEntity tgt) {
        // The counter is consumed once per call of tick or tickAssist, so the endlag lasts 40
        // calls, not 40 game ticks.
        if (teleportEndlagTicks <= 0) return false;
        teleportEndlagTicks--;
        mob.m_21573_().m_26573_();
        Vec3 delta = mob.m_20184_();
        mob.m_20334_(0.0, delta.f_82480_, 0.0);
        if (tgt != null) mob.m_21563_().m_24960_(tgt, 30f, 30f);
        return true;
    }

    // === 趟水 / 潜水追踪 ===

    private void tickWater(LivingEntity tgt) {
        // If the water mode does not match where the target is, for example the target is
        // underwater but diving is off, nothing moves. tick still counts the target as reachable.
        boolean tgtUnder = tgt.m_5842_();
        boolean dive = tgtUnder && diveWithTarget;
        boolean glide = !tgtUnder && walkOnWater;   // 目标不在水下时，贴着水面朝目标水平方向游
        if (!dive && !glide) return;

        // Aims at the target's mid-height instead of its feet.
        Vec3 aim = new Vec3(tgt.m_20185_(), tgt.m_20186_() + tgt.m_20206_() * 0.5, tgt.m_20189_());
        Vec3 to = aim.m_82546_(mob.m_20182_());
        double horizLen = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);

        double vx = 0.0, vy, vz = 0.0;
        if (dive) {
            // The floor avoids division by zero when the mob and the aim point coincide.
            double len = Math.max(to.m_82553_(), 0.0001);
            vx = to.f_82479_ / len * waterSpeed;
            vy = to.f_82480_ / len * waterSpeed;
            vz = to.f_82481_ / len * waterSpeed;
        } else {
            if (horizLen > 1.0E-4) {
                vx = to.f_82479_ / horizLen * waterSpeed;
                vz = to.f_82481_ / horizLen * waterSpeed;
            }
            // 保持浮在水面：在连续水柱之上第一个非水格下方约 0.2 格处
            double surfaceY = waterSurfaceY(mob.m_20183_());
            double desiredFeetY = surfaceY - 0.2;
            // Example: surface at 64 gives feet goal 63.8. Feet at 63.0 give 0.32, clamped to
            // 0.25. Feet at 64.5 give -0.28, clamped to -0.2.
            vy = Mth.m_14008_((desiredFeetY - mob.m_20186_()) * 0.4, -0.2, 0.25);
        }

        Vec3 cur = mob.m_20184_();
        double lerpRate = 0.35;   // 平滑过渡到目标速度
        // Blends 35% of the way toward the wanted velocity. From rest toward 0.55 this gives
        // 0.1925 on the first tick.
        mob.m_20334_(cur.f_82479_ + (vx - cur.f_82479_) * lerpRate,
                     cur.f_82480_ + (vy - cur.f_82480_) * lerpRate,
                     cur.f_82481_ + (vz - cur.f_82481_) * lerpRate);

        if (horizLen > 1.0E-4) {
            // atan2(z, x) in degrees minus 90 turns the direction into the game's yaw, where 0
            // faces +Z.
            float yaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180.0 / Math.PI)) - 90.0F;
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
            mob.f_20885_ = yaw;
        }
        mob.m_21563_().m_24960_(tgt, 30f, 30f);
        // Navigation is stopped so it does not overwrite the velocity set by hand above.
        mob.m_21573_().m_26573_();
        // 重置摔落距离
        mob.m_183634_();
    }

    /** 水柱表面：从脚下 Y 向上累加，返回最后一格连续流体之上第一个非流体格的 Y */
    private double waterSurfaceY(BlockPos feet) {
        Level lvl = mob.m_9236_();
        int y = feet.m_123342_();
        // Scans at most 12 blocks upward. Example: feet at 60 with water at 60 to 62 returns 63.
        // Feet outside water return the feet Y.
        for (int i = 0; i < 12; i++) {
            BlockPos cur = new BlockPos(feet.m_123341_(), y, feet.m_123343_());
            if (!lvl.m_6425_(cur).m_205070_(FluidTags.f_13131_)) break;
            y++;
        }
        return y;
    }

    // === 原生导航 ===

    private void navigate(LivingEntity tgt) {
        PathNavigation nav = mob.m_21573_();
        mob.m_21563_().m_24960_(tgt, 30f, 30f);

        if (repathCooldown > 0) repathCooldown--;

        Vec3 goal = tgt.m_20182_();
        boolean targetMoved = lastPathGoal == null
                || lastPathGoal.m_82557_(goal) > repathThreshold * repathThreshold;

        // Any one trigger repaths: the cooldown has expired, the target has moved, there is no
        // path yet or the path is finished.
        if (repathCooldown <= 0 || targetMoved || activePath == null || activePath.m_77392_()) {
            activePath = nav.m_6570_(tgt, 0);
            // A null path counts as unreachable.
            lastPathReachable = activePath != null && activePath.m_77403_();
            lastPathGoal = goal;
            repathCooldown = repathIntervalTicks;
        }

        // The mob is moved by setting its velocity from activePath, not by the navigation's own
        // following.
        steerAlongPath(tgt);
        if (lastPathReachable) {
            unreachableTicks = 0;
        } else {
            unreachableTicks++;
            if (enableUnreachableTeleport && unreachableTicks >= unreachableTeleportTicks
                    && horizontalDistSq(tgt) <= teleportMaxDistanceSq
                    && tryTeleportTo(tgt)) {
                unreachableTicks = 0;
                lastPathReachable = true;
            }
        }
    }

    /**
     * 沿 {@link #activePath} 推进，无路可走时直接朝目标移动；必要时起跳。
     */
    private void steerAlongPath(LivingEntity tgt) {
        // Horizontal speed in blocks per tick. For example, a speed attribute of 0.25 times 1.8
        // gives 0.45.
        double bpt = mob.m_21133_(Attributes.f_22279_) * navSpeedModifier;
        Vec3 dest;
        if (activePath != null && !activePath.m_77392_()) {
            dest = activePath.m_77380_(mob);
            double ddx = dest.f_82479_ - mob.m_20185_();
            double ddz = dest.f_82481_ - mob.m_20189_();
            // 0.36 is 0.6 squared.
            if (ddx * ddx + ddz * ddz < 0.36) {   // 0.6 格内视为已到此节点
                activePath.m_77374_();
                // The next node is read in the same tick so the mob does not stall for a tick at
                // each node.
                if (!activePath.m_77392_()) dest = activePath.m_77380_(mob);
            }
        } else {
            dest = tgt.m_20182_();
        }

        double dx = dest.f_82479_ - mob.m_20185_();
        double dz = dest.f_82481_ - mob.m_20189_();
        double dyNode = dest.f_82480_ - mob.m_20186_();
        double horiz = Math.sqrt(dx * dx + dz * dz);
        double vy = mob.m_20184_().f_82480_;
        // Within 1e-4 horizontally and 0.1 vertically the velocity is left unchanged, so the mob
        // can come to rest on the node.
        if (horiz > 1.0E-4 || Math.abs(dyNode) > 0.1) {
            double nx = horiz > 1.0E-4 ? dx / horiz * bpt : 0.0;
            double nz = horiz > 1.0E-4 ? dz / horiz * bpt : 0.0;
            // 节点比脚高或前方有实心方块时起跳
            if (mob.m_20096_() && (dyNode > 0.5 || obstacleAhead(nx, nz))) {
                vy = 0.42;   // 原版一格跳的起跳速度
            }
            mob.m_20334_(nx, vy, nz);
            mob.f_19812_ = true;
        }
    }

    /** 移动方向前方 0.6 格、脚上 0.2 格处的方块是否实心。 */
    private boolean obstacleAhead(double vx, double vz) {
        double len = Math.sqrt(vx * vx + vz * vz);
        // A zero direction never reports an obstacle.
        if (len < 1.0E-4) return false;
        double fx = vx / len;
        double fz = vz / len;
        // Samples a single block.
        BlockPos ahead = BlockPos.m_274561_(mob.m_20185_() + fx * 0.6, mob.m_20186_() + 0.2, mob.m_20189_() + fz * 0.6);
        return mob.m_9236_().m_8055_(ahead).m_280555_();
    }

    /** 路径终点是否在目标 2 格以内。 */
    private boolean isPathToTarget(Path path, LivingEntity tgt) {
        BlockPos end = path.m_77406_();
        return end != null && end.m_203195_(tgt.m_20182_(), 2.0);
    }

    private double horizontalDistSq(LivingEntity tgt) {
        double dx = tgt.m_20185_() - mob.m_20185_();
        double dz = tgt.m_20189_() - mob.m_20189_();
        return dx * dx + dz * dz;
    }

    private static final int TELEPORT_ENDLAG_TICKS = 40;   // 2 秒

    /** 传送后的滞空期剩余 tick，>0 表示正在滞空 */
    private int teleportEndlagTicks;

    private boolean tryTeleportTo(LivingEntity tgt) {
        BlockPos spot = findTeleportSpot(tgt);
        if (spot == null) return false;
        // Reached only when a spot exists. A failed search returns false and leaves the mob
        // untouched.
        mob.m_21573_().m_26573_();
        // Adding 0.5 centres the mob on the block.
        mob.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        // Same yaw formula as in tickWater, here facing the target from the new position.
        float yaw = (float) (Mth.m_14136_(tgt.m_20189_() - mob.m_20189_(), tgt.m_20185_() - mob.m_20185_())
                * (180.0 / Math.PI)) - 90.0F;
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        mob.f_20885_ = yaw;
        teleportEndlagTicks = TELEPORT_ENDLAG_TICKS;
        return true;
    }

    private BlockPos findTeleportSpot(LivingEntity tgt) {
        Level level = mob.m_9236_();
        BlockPos pp = tgt.m_20183_();
        // Search order: one block above the target's feet first, down to two below. At each height
        // the target's own column comes first, then the four sides, then the diagonals.
        for (int dy = 1; dy >= -2; dy--) {
            for (int[] d : NEIGHBORS) {
                BlockPos p = pp.m_7918_(d[0], dy, d[1]);
                if (canStandAt(level, p)) return p;
            }
        }
        return null;
    }

    private boolean canStandAt(Level level, BlockPos p) {
        // The block below must be solid, and the feet and head blocks must not be.
        return level.m_8055_(p.m_7495_()).m_280555_()
                && !level.m_8055_(p).m_280555_()
                && !level.m_8055_(p.m_7494_()).m_280555_();
    }

    private static final int[][] NEIGHBORS = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    // === 门 / 活板门 ===

    private void interactWithObstacles(LivingEntity tgt) {
        Level level = mob.m_9236_();
        Vec3 v = mob.m_20184_();
        // Faces the nearest horizontal direction of movement. When the mob is nearly still, it
        // faces toward the target instead.
        Direction dir = (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_) > 1.0E-4
                ? Direction.m_122366_(v.f_82479_, 0, v.f_82481_)
                : Direction.m_122366_(tgt.m_20185_() - mob.m_20185_(), 0, tgt.m_20189_() - mob.m_20189_());

        BlockPos ahead = mob.m_20183_().m_121945_(dir);
        toggleObstacle(level, ahead);
        // Checks both the feet-level block and the block above it ahead, so a door or trapdoor at
        // head height is also caught.
        toggleObstacle(level, ahead.m_7494_());
    }

    private void toggleObstacle(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Opens only a closed door that carries the checked block tag.
        if (openDoors && state.m_60734_() instanceof DoorBlock door
                && state.m_204336_(BlockTags.f_13095_) && !state.m_61143_(DoorBlock.f_52727_)) {
            door.m_153165_(mob, level, state, pos, true);
        } else if (closeTrapdoors && state.m_204336_(BlockTags.f_13102_)
                && state.m_61143_(TrapDoorBlock.f_57514_)) {
            // Flag 3 notifies neighbours and sends the change to clients. The sound and game event
            // match a normal trapdoor close.
            level.m_7731_(pos, state.m_61124_(TrapDoorBlock.f_57514_, false), 3);
            level.m_5594_(null, pos, SoundEvents.f_12628_, SoundSource.BLOCKS, 1.0f, 1.0f);
            level.m_142346_(mob, GameEvent.f_157793_, pos);
        }
    }

    // === 目标解析 ===

    /**
     * 解析追踪目标。外部可调用 {@link #setTarget(LivingEntity)} 预设,否则自动在跟随范围内搜最近的非创造、非旁观玩家。
     */
    LivingEntity resolveTarget() {
        // A valid stored target is never swapped for another. If that target is a creative or
        // spectator player, the result is null rather than a new search.
        if (target != null && target.m_6084_() && !target.m_213877_()) {
            if (target instanceof Player pl && (pl.m_7500_() || pl.m_5833_())) return null;
            return target;
        }
        // Looks for the nearest player within followRange of the mob.
        Player nearest = mob.m_9236_().m_45930_(mob, followRange);
        if (nearest != null && !nearest.m_7500_() && !nearest.m_5833_()) {
            return nearest;
        }
        return null;
    }

    // === 导航配置 ===

    private boolean configured;

    private void applySetupOnce() {
        // Settings are applied only once, so later changes to the mob's navigation are not
        // reverted here.
        if (configured) return;
        PathNavigation nav = mob.m_21573_();
        nav.m_26529_(maxVisitedNodesMultiplier);
        nav.m_7008_(true);
        if (nav instanceof GroundPathNavigation gn) {
            gn.m_26477_(openDoors);
        }
        mob.m_274367_(stepUpHeight);
        var attr = mob.m_21051_(Attributes.f_22277_);
        // The attribute is updated only when the mob has it.
        if (attr != null) attr.m_22100_(followRange);
        configured = true;
    }

    // === 状态控制 ===

    public void setTarget(LivingEntity t) { target = t; }
    public void clearTarget() { target = null; }

    /**
     * Leaves activePath and any running endlag in place.
     */
    public void stop() {
        mob.m_21573_().m_26573_();
        target = null;
        unreachableTicks = 0;
    }

    // === 查询 ===

    public LivingEntity getTarget() { return target; }
    /**
     * && binds tighter than ||. The result is true when there is a target and either activePath is
     * unfinished or the navigation has not finished.
     */
    public boolean isChasing() { return target != null && (activePath != null && !activePath.m_77392_() || !mob.m_21573_().m_26571_()); }
    public boolean hasPath() { return activePath != null && !activePath.m_77392_() || !mob.m_21573_().m_26571_(); }
    public boolean isTargetReachable() { return lastPathReachable; }
    public int getUnreachableTicks() { return unreachableTicks; }
    /** 有目标且自己在水里。 */
    public boolean isInWaterChase() { return target != null && mob.m_20069_(); }

    /** 是否正处于传送后的滞空期。 */
    public boolean isInTeleportEndlag() { return teleportEndlagTicks > 0; }
    public int getTeleportEndlagTicks() { return teleportEndlagTicks; }
    /** 目标在水下、自己也在水里。 */
    public boolean isDivingWithTarget() {
        return target != null && target.m_5842_() && mob.m_20069_();
    }
    /** 判定中的瞬移蓄力度 0~1：{@code >0} 表示正在「寻路不可达，等待瞬移」。 */
    public float getTeleportChargeProgress() {
        // Guards the division below against a zero or negative delay.
        if (!enableUnreachableTeleport || unreachableTeleportTicks <= 0) return 0f;
        return Math.min(1f, (float) unreachableTicks / unreachableTeleportTicks);
    }

    private static final int NEXTBOT_STUCK_TICKS = 8;
    private static final double NEXTBOT_STUCK_DIST_SQ = 0.0009;   // 每 tick 位移 < 0.03 格视为卡住
    private static final int NEXTBOT_REPATH_TICKS = 24;
}
