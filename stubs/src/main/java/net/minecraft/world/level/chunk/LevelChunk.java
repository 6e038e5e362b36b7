// Stand-in for Minecraft 1.20.1: LevelChunk, a chunk that belongs to a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import java.util.Map;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) { super(pos, level, level); }

    public Level levelInternal() { return level; }
    /**
     * Pending block-entity NBT is loaded first here, unlike Minecraft.
     */
    public Map<BlockPos, BlockEntity> m_62954_() { resolvePendingBlockEntities(); return blockEntities; }
}
