// Stand-in for Minecraft 1.20.1: BlockGetter, read access to block states and block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.Optional;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState m_8055_(BlockPos pos);
    BlockEntity m_7702_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** Ray trace stepping block by block; a block counts as a full cube (COLLIDER: only blocks that block motion). */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from(), to = ctx.to();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Samples the segment every quarter block (a 2.5-block ray gives ceil(10) = 10 steps, 11
        // points), so a ray that only clips a block's corner can pass it, unlike vanilla, which
        // visits every block the ray crosses.
        int steps = Math.max(1, (int) Math.ceil(len * 4));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos p = BlockPos.m_274561_(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
            if (p.equals(last)) continue;
            last = p;
            BlockState s = m_8055_(p);
            boolean solid = ctx.block == ClipContext.Block.COLLIDER ? s.m_280555_() : !s.m_60795_();
            boolean fluid = ctx.fluid != ClipContext.Fluid.NONE && !s.m_60819_().m_76178_();
            if (!solid && !fluid) continue;
            AABB box = new AABB(p);
            Optional<Vec3> hit = box.m_82371_(from, to);
            Vec3 at = hit.orElse(from);
            return new BlockHitResult(at, faceOf(box, at), p, box.m_82390_(from));
        }
        return BlockHitResult.m_82426_(to, Direction.m_122366_(-dx, -dy, -dz), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static Direction faceOf(AABB b, Vec3 at) {
        double e = 1.0E-6;
        if (Math.abs(at.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (Math.abs(at.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (Math.abs(at.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (Math.abs(at.f_82480_ - b.f_82292_) < e) return Direction.UP;
        if (Math.abs(at.f_82481_ - b.f_82290_) < e) return Direction.NORTH;
        return Direction.SOUTH;
    }
}
