// Stand-in for Minecraft 1.20.1: Heightmap, per-column top heights of a chunk, kept up to date as blocks change.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.function.Predicate;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::m_280555_),
        OCEAN_FLOOR(BlockState::m_280555_),
        MOTION_BLOCKING(s -> s.m_280555_() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.m_280555_() || !s.m_60819_().m_76178_()) && !s.m_204336_(BlockTags.f_13035_));

        private final Predicate<BlockState> opaque;
        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
    }

    private final ChunkAccess chunk;
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        // Scans every column at once; Minecraft's constructor leaves heights at the bottom until
        // the chunk primes them.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) heights[x + z * 16] = scan(x, z, chunk.m_151558_() - 1);
    }

    private int scan(int x, int z, int fromY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int bx = chunk.m_7697_().m_45604_() + x, bz = chunk.m_7697_().m_45605_() + z;
        for (int y = fromY; y >= chunk.m_141937_(); y--)
            if (type.opaque.test(chunk.m_8055_(p.m_122178_(bx, y, bz)))) return y + 1;
        return chunk.m_141937_();
    }

    /** Notes a block change at chunk-local x/z; true when the column height changed. */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int i = (x & 15) + (z & 15) * 16, h = heights[i];
        if (y < h - 1) return false;
        if (type.opaque.test(state)) {
            if (y >= h) { heights[i] = y + 1; return true; }
            return false;
        }
        if (y == h - 1) { heights[i] = scan(x & 15, z & 15, y - 1); return true; }
        return false;
    }

    /** First free y above the column's top block. */
    public int firstFree(int x, int z) { return heights[(x & 15) + (z & 15) * 16]; }
    public Types type() { return type; }
}
