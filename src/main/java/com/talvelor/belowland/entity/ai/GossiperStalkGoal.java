/*
 * Drives a mob toward its target player in two modes, picked each tick by squared distance. Within
 * 14 blocks it sets its own velocity to run straight at the player. Farther out it paths between
 * spots that the player's eye cannot see. Each switch between modes stops navigation and clears
 * the hide spot, so an old path does not fight the lunge. While far, tickHide decides when to pick
 * a new spot, findHidingCorner samples rings around the player, and isHidden raycasts from the
 * player's eye to each candidate.
 */
package com.talvelor.belowland.entity.ai;

import com.talvelor.belowland.entity.GossiperEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Two-tier pursuit of the target player:
 *
 *  • FAR (≥ LUNGE_DISTANCE): hide in corners (line-of-sight blocked from player).
 *  • CLOSE (< LUNGE_DISTANCE): lunge — fast horizontal deltaMovement so the mob
 *    physically closes the gap instead of standing still while pathfinding.
 *
 * The chase hook is only ticked while far.
 */
public class GossiperStalkGoal extends Goal {

    private static final double LUNGE_DISTANCE     = 14.0;
    /**
     * Squared so it compares directly with squared distances: 14 × 14 = 196.
     */
    private static final double LUNGE_DISTANCE_SQ  = LUNGE_DISTANCE * LUNGE_DISTANCE;
    // Navigation speed modifier while moving between hiding spots.
    private static final double HIDE_NAV_SPEED     = 1.0;
    // Horizontal lunge speed in blocks per tick.
    private static final double LUNGE_SPEED_BPT    = 0.52;

    /**
     * Ticks between voluntary re-evaluations of the hide spot; a stuck mob skips this wait.
     */
    private static final int    HIDE_RECHECK_TICKS = 10;
    /**
     * Consecutive nearly motionless ticks after which a new spot is forced, ignoring the cooldown.
     */
    private static final int    STUCK_REPATH_TICKS = 15;

    /**
     * Ring radii in blocks around the player; with 36 angles (every 10 degrees) this gives 180
     * samples per search.
     */
    private static final double[] HIDE_RING_DISTANCES = {8.0, 12.0, 16.0, 20.0, 26.0};
    private static final int      HIDE_ANGLE_SAMPLES  = 36;

    private final GossiperEntity gossiper;

    /**
     * Null means no spot, and no hide navigation is issued.
     */
    private BlockPos hideTarget   = null;
    private int hideRecheckCooldown = 0;
    private int stuckTicks          = 0;
    private Vec3 lastPos            = Vec3.f_82478_;
    /**
     * Records the previous tick's mode, so the cleanup for a mode switch runs once per transition.
     */
    private boolean lunging         = false;

    public GossiperStalkGoal(GossiperEntity gossiper) {
        this.gossiper = gossiper;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return gossiper.getTargetPlayer() != null;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        hideTarget = null;
        hideRecheckCooldown = 0;
        stuckTicks = 0;
        // Seeded with the current position, so the first stuck check measures real movement.
        lastPos = gossiper.m_20182_();
        lunging = false;
    }

    @Override
    public void m_8041_() {
        gossiper.m_21573_().m_26573_();
        hideTarget = null;
        lunging = false;
    }

    @Override
    public void m_8037_() {
        ServerPlayer target = gossiper.getTargetPlayer();
        if (target == null) return;

        gossiper.m_21563_().m_24960_(target, 90f, 90f);

        double distSq = gossiper.m_20280_(target);

        // For example, a player 10 blocks away gives 100 < 196 and the mob lunges; at 15 blocks it
        // gives 225 and the mob hides.
        if (distSq < LUNGE_DISTANCE_SQ) {
            // CLOSE — lunge. Disengage any in-flight hide nav first.
            if (!lunging) {
                lunging = true;
                gossiper.m_21573_().m_26573_();
                hideTarget = null;
            }
            lungeStep(target);
            return;
        }

        // On leaving close range, the lunge state and any path are dropped so hiding starts from
        // here.
        if (lunging) {
            lunging = false;
            gossiper.m_21573_().m_26573_();
            hideTarget = null;
        }

        tickHide(target);
        gossiper.getChaseModule().tickAssist(target);
    }

    /**
     * Walk the mob toward the player each tick: horizontal velocity at full
     * speed, vertical velocity kept while airborne, hop when the block ahead
     * isn't air. Yaw is set directly so the mob faces the player.
     */
    private void lungeStep(ServerPlayer target) {
        Vec3 from = gossiper.m_20182_();
        Vec3 to   = target.m_20182_();
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        double hLen = Math.sqrt(dx * dx + dz * dz);
        // Skipped when the mob is almost directly over the player, where dividing by hLen would
        // give an unstable direction.
        if (hLen < 0.001) return;

        // Normalizes the XZ offset and scales it to 0.52 per tick; an offset of (3, 4) gives hLen
        // 5 and velocity (0.312, 0.416).
        double nx = dx / hLen * LUNGE_SPEED_BPT;
        double nz = dz / hLen * LUNGE_SPEED_BPT;
        // Kept as is while airborne, so a jump or fall already under way continues.
        double vy = gossiper.m_20184_().f_82480_;

        // Cheap auto-step: if the block ahead isn't air, hop.
        if (gossiper.m_20096_()) {
            // Probes about two ticks of travel ahead (about 1.04 blocks), half a block above the
            // feet.
            BlockPos ahead = BlockPos.m_274561_(
                    from.f_82479_ + nx * 2.0, from.f_82480_ + 0.5, from.f_82481_ + nz * 2.0);
            if (!gossiper.m_9236_().m_8055_(ahead).m_60795_()) {
                vy = 0.42; // standard MC jump
            } else {
                vy = 0.0;
            }
        }

        gossiper.m_20334_(nx, vy, nz);

        // atan2(-dx, dz) turns the offset into a yaw where 0 faces +Z; for example, dx=1, dz=0
        // gives -90.
        double yaw = Math.toDegrees(Math.atan2(-dx, dz));
        gossiper.m_146922_((float) yaw);
        gossiper.f_20883_ = (float) yaw;
        gossiper.f_20885_ = (float) yaw;
    }

    private void tickHide(ServerPlayer target) {
        Vec3 pos = gossiper.m_20182_();
        // A squared move under 0.01 (less than 0.1 blocks) since the last tick counts as stuck.
        if (pos.m_82557_(lastPos) < 0.01) stuckTicks++;
        else stuckTicks = 0;
        lastPos = pos;

        if (hideRecheckCooldown > 0) hideRecheckCooldown--;
        boolean forceNew = stuckTicks >= STUCK_REPATH_TICKS;

        // Without a forced repath, a new spot is sought only at zero cooldown, and only if there
        // is no spot, the mob is within 2 blocks of it (squared distance ≤ 4), or the player's eye
        // now sees it.
        boolean needNewSpot = forceNew || (
                hideRecheckCooldown == 0 && (
                        hideTarget == null
                                || gossiper.m_20183_().m_123331_(hideTarget) <= 4.0
                                || isExposedAt(hideTarget, target)
                )
        );

        if (needNewSpot) {
            // Can be null if no sample qualifies; the mob then idles until the next recheck.
            hideTarget = findHidingCorner(target);
            hideRecheckCooldown = HIDE_RECHECK_TICKS;
            stuckTicks = 0;
            gossiper.m_21573_().m_26573_();
        }

        if (hideTarget != null) {
            // Re-issued every tick toward the spot's block center in XZ, at its base Y.
            gossiper.m_21573_().m_26519_(
                    hideTarget.m_123341_() + 0.5, hideTarget.m_123342_(), hideTarget.m_123343_() + 0.5,
                    HIDE_NAV_SPEED);
        }
    }

    private BlockPos findHidingCorner(ServerPlayer target) {
        Level level = gossiper.m_9236_();
        Vec3 playerEye = target.m_146892_();
        Vec3 playerFwd = target.m_20154_();

        BlockPos best = null;
        // Lowest score wins: squared distance from the mob, plus a penalty for spots in front of
        // the player.
        double bestScore = Double.MAX_VALUE;

        for (double d : HIDE_RING_DISTANCES) {
            for (int i = 0; i < HIDE_ANGLE_SAMPLES; i++) {
                double angle = (Math.PI * 2.0) * i / HIDE_ANGLE_SAMPLES;
                double dx = Math.cos(angle) * d;
                double dz = Math.sin(angle) * d;
                // Samples at the player's foot height, offset by radius d at each angle.
                BlockPos sample = BlockPos.m_274561_(target.m_20185_() + dx, target.m_20186_(), target.m_20189_() + dz);
                // Under the open sky the surface is the ground; under a roof or underground it is
                // sought down from the player's own height, so the roof above is never taken.
                BlockPos ground = level.m_45527_(target.m_20183_())
                        ? level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sample)
                        : groundBelow(level, sample);

                double distSq = gossiper.m_20275_(
                        ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
                // The penalty only adds to the score, so a sample whose raw distance cannot win
                // skips the costlier floor and raycast checks.
                if (distSq >= bestScore) continue;

                if (!isStandable(level, ground)) continue;
                if (!isHidden(ground, playerEye)) continue;

                Vec3 toSpot = new Vec3(ground.m_123341_() + 0.5 - target.m_20185_(),
                        0, ground.m_123343_() + 0.5 - target.m_20189_()).m_82541_();
                double forwardDot = playerFwd.f_82479_ * toSpot.f_82479_ + playerFwd.f_82481_ * toSpot.f_82481_;
                // A dot product above 0.3 means within about 72.5 degrees of where the player
                // faces. A hidden spot 10 blocks away then scores 2100 instead of 100, so spots
                // behind the player win unless they are about 46 blocks farther.
                double score = distSq + (forwardDot > 0.3 ? 2000.0 : 0.0);
                if (score < bestScore) {
                    bestScore = score;
                    best = ground;
                }
            }
        }
        return best;
    }

    private boolean isHidden(BlockPos pos, Vec3 playerEye) {
        // Aims at where the mob's body center would be if it stood on pos.
        Vec3 bodyCenter = new Vec3(pos.m_123341_() + 0.5,
                pos.m_123342_() + gossiper.m_20206_() * 0.5,
                pos.m_123343_() + 0.5);
        BlockHitResult hit = gossiper.m_9236_().m_45547_(new ClipContext(
                playerEye, bodyCenter,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                gossiper));
        // Counts as hidden only if a collider block cuts the sight line; fluids are ignored, so
        // water gives no cover.
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }

    private BlockPos groundBelow(Level level, BlockPos start) {
        BlockPos pos = start;
        // Descends until the block below passes the same floor test isStandable uses, or the
        // world's minimum height is reached.
        while (pos.m_123342_() > level.m_141937_() && !level.m_8055_(pos.m_7495_()).m_280555_()) {
            pos = pos.m_7495_();
        }
        return pos;
    }

    private boolean isExposedAt(BlockPos pos, ServerPlayer target) {
        return !isHidden(pos, target.m_146892_());
    }

    private boolean isStandable(Level level, BlockPos pos) {
        BlockState floor = level.m_8055_(pos.m_7495_());
        BlockState body  = level.m_8055_(pos);
        BlockState head  = level.m_8055_(pos.m_7494_());
        // Needs a qualifying floor, with the body and head blocks both failing that test, so the
        // mob fits two blocks tall.
        return floor.m_280555_() && !body.m_280555_() && !head.m_280555_();
    }
}
