// Stand-in for Minecraft 1.20.1: LevelReader, read access to a level's blocks, chunks, heights and biomes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockAndTintGetter {
    boolean m_5776_();
    int m_6924_(Heightmap.Types type, int x, int z);
    Holder<Biome> m_204166_(BlockPos pos);
    boolean m_7232_(int chunkX, int chunkZ);
    ChunkAccess m_6522_(int chunkX, int chunkZ, ChunkStatus status, boolean load);
    DimensionType m_6042_();
    RegistryAccess m_9598_();

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
    default ChunkAccess m_6325_(int chunkX, int chunkZ) { return m_6522_(chunkX, chunkZ, ChunkStatus.f_62326_, true); }
    default boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    default boolean m_46749_(BlockPos pos) { return m_46805_(pos); }
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    default boolean m_45527_(BlockPos pos) { return m_6042_().hasSkyLight && pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_()); }

    /** True when no block that blocks motion overlaps the box. */
    default boolean m_45772_(AABB box) {
        // Tests whole block cells by blocksMotion rather than real collision shapes, and ignores
        // entities and the world border, unlike Minecraft.
        int x0 = (int) Math.floor(box.f_82288_), y0 = (int) Math.floor(box.f_82289_), z0 = (int) Math.floor(box.f_82290_);
        int x1 = (int) Math.ceil(box.f_82291_) - 1, y1 = (int) Math.ceil(box.f_82292_) - 1, z1 = (int) Math.ceil(box.f_82293_) - 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockState s = m_8055_(p.m_122178_(x, y, z));
                    if (s.m_280555_()) return false;
                }
        return true;
    }
}
