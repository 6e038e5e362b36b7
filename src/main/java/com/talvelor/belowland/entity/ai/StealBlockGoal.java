package com.talvelor.belowland.entity.ai;

import com.talvelor.belowland.entity.ZzzzzzEntity;
import com.talvelor.belowland.entity.ZzzzzzGroup;
import com.talvelor.belowland.house.HouseRegion;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Walks to a placed block, mines it slowly, then consumes it from the group pool. */
public class StealBlockGoal extends Goal {

    private final ZzzzzzEntity mob;
    private final double speed;

    private BlockPos target;
    private int mineProgress;
    /**
     * Ticks of swinging before the block is taken; break particles show every 4th tick, five times
     * in all.
     */
    private static final int MINE_TICKS = 20;
    /** Squared XZ distance (2.5 blocks) within which the mob can swing at the block. */
    private static final double H_REACH_SQ = 6.25;
    /** Temp leaf blocks placed during pillar-up; cleaned up on stop(). */
    private final List<BlockPos> tempBlocks = new ArrayList<>();
    /**
     * Pillar-up state machine.
     * Phases: 0=idle → 1=jump+wait → 2=settle → 0=idle (re-evaluate).
     */
    private int pillarPhase = 0;
    private int pillarTimer = 0;

    public StealBlockGoal(ZzzzzzEntity mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        ZzzzzzGroup group = mob.getGroup();
        HouseRegion house = mob.getHouse();
        if (group == null || house == null || group.isDone()) return false;
        target = pickBlock();
        // No block left to take, so the group pool is drained, which can mark the group done and
        // trigger leaving.
        if (target == null) { group.drain(); return false; }
        return true;
    }

    @Override
    public boolean m_8045_() {
        ZzzzzzGroup group = mob.getGroup();
        // Keeps running without re-picking; tick() replaces the target itself when it is taken or
        // vanishes.
        return group != null && !group.isDone() && target != null;
    }

    @Override
    public void m_8056_() {
        if (target != null) {
            mob.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, speed);
        }
        mineProgress = 0;
    }

    @Override
    public void m_8041_() {
        target = null;
        mineProgress = 0;
        pillarPhase = 0;
        pillarTimer = 0;
        mob.setStealing(false);
        mob.m_21573_().m_26573_();
        removeTempBlocks();
    }

    @Override
    public void m_8037_() {
        if (target == null) return;
        Level level = mob.m_9236_();
        BlockState state = level.m_8055_(target);
        // The block is gone, so temporary leaves from climbing toward it are removed before a new
        // target is chosen.
        if (state.m_60795_()) {
            // Already grabbed by a mate, or something broke it — try again.
            removeTempBlocks();
            target = pickBlock();
            if (target != null) {
                mob.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, speed);
            }
            mineProgress = 0;
            mob.setStealing(false);
            return;
        }

        mob.m_21563_().m_24946_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5);

        // Use XZ-only distance so standing on top of a block doesn't make the mob
        // think it's far away — the Y difference is purely a vertical reach question.
        double xzDistSq = xzDistSq(mob.m_20183_(), target);
        int heightDiff  = target.m_123342_() - mob.m_20183_().m_123342_();

        if (xzDistSq <= H_REACH_SQ) {
            mob.m_21573_().m_26573_();
            // Reach covers the mob's own level and one above; anything higher needs climbing.
            if (heightDiff > 1) {
                // Block is 2+ above — stop mining and pillar up.
                mob.setStealing(false);
                pillarUp(level);
                return;
            }
            // Within horizontal reach — grab the block from the ground or the top of a block.
            mob.setStealing(true);
            mineProgress++;
            if (mineProgress % 4 == 0) {
                level.m_46796_(2001, target, Block.m_49956_(state));
            }
            if (mineProgress >= MINE_TICKS) {
                ZzzzzzGroup group = mob.getGroup();
                // Taking the block depends on the group pool; when it refuses, the block stays in
                // the world but the mob still moves to the next one.
                if (group != null && group.tryConsumeOne()) {
                    mob.addStolenBlock(state.m_60734_());
                    // Removed without drops; the block is recorded on the mob instead.
                    level.m_7471_(target, false);
                    HouseRegion house = mob.getHouse();
                    // Also removed from the placed set so later picks skip it without a world
                    // lookup.
                    if (house != null) house.getPlacedBlocks().remove(target);
                }
                removeTempBlocks();
                mineProgress = 0;
                mob.setStealing(false);
                // Immediately seek the next block.
                target = pickBlock();
                if (target != null) {
                    mob.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, speed);
                }
            }
        } else {
            mob.setStealing(false);
            // Re-paths only once the current path is finished, so navigation is not restarted
            // every tick.
            if (mob.m_21573_().m_26571_()) {
                mob.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, speed);
            }
        }
    }

    /**
     * Pillar-up state machine: jump → place a temp block below → settle, so
     * the mob climbs higher each cycle.
     * Places Leaves as temp support; cleaned up on stop().
     */
    private void pillarUp(Level level) {
        switch (pillarPhase) {
            case 0 -> {
                if (mob.m_20096_()) {
                    mob.m_21569_().m_24901_();
                    pillarPhase = 1;
                    // Four ticks after the jump is near the apex, when the block under the feet is
                    // air.
                    pillarTimer = 4;
                }
            }
            case 1 -> {
                // Wait for the jump's apex, then place if still air below.
                pillarTimer--;
                if (pillarTimer <= 0) {
                    BlockPos below = mob.m_20183_().m_7495_();
                    if (level.m_46859_(below)) {
                        BlockState leaf = Blocks.f_50050_.m_49966_()
                                .m_61124_(LeavesBlock.f_54419_, true);
                        level.m_7731_(below, leaf, 3);
                        // Recorded so only blocks this goal placed are removed later.
                        tempBlocks.add(below);
                    }
                    pillarPhase = 2;
                    pillarTimer = 8;
                }
            }
            case 2 -> {
                // Settle window: let the mob land on the new surface, then re-evaluate.
                pillarTimer--;
                if (pillarTimer <= 0) {
                    pillarPhase = 0;
                }
            }
        }
    }

    private void removeTempBlocks() {
        Level level = mob.m_9236_();
        for (BlockPos pos : tempBlocks) {
            BlockState there = level.m_8055_(pos);
            // Only removed if still leaves, so a block the player replaced there is left alone.
            if (there.m_60713_(Blocks.f_50050_)) {
                level.m_7471_(pos, false);
            }
        }
        tempBlocks.clear();
    }

    /**
     * Block coordinates, so mob and target in the same column give 0 whatever their heights.
     */
    private static double xzDistSq(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_();
        double dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dz * dz;
    }

    /** Pick the nearest still-existing placed block, lazily pruning stale entries. */
    private BlockPos pickBlock() {
        HouseRegion house = mob.getHouse();
        if (house == null) return null;
        Level level = mob.m_9236_();
        BlockPos best = null;
        double bestSq = Double.MAX_VALUE;
        BlockPos myPos = mob.m_20183_();
        Iterator<BlockPos> it = house.getPlacedBlocks().iterator();
        while (it.hasNext()) {
            BlockPos p = it.next();
            BlockState s = level.m_8055_(p);
            // Air entries are pruned from the house set while iterating, through the iterator so
            // no concurrent-modification error occurs.
            if (s.m_60795_()) { it.remove(); continue; }
            // Beds are never stolen.
            if (s.m_60734_() instanceof BedBlock) continue;
            // Full 3D squared distance here, unlike the XZ-only reach check in tick().
            double d = p.m_123331_(myPos);
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }
}
