// Stand-in for Minecraft 1.20.1: ChunkAccess, one chunk column's block states, block entities and heightmaps.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ChunkAccess implements BlockGetter {
    protected final ChunkPos pos;
    protected final Level level;
    protected final int minY, height;
    protected final LevelChunkSection[] sections;
    protected final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities = new HashMap<>();
    protected final Set<BlockPos> postProcessing = new HashSet<>();
    /** Host: generation progress (EMPTY while filling, NOISE when filled, FULL when decorated). */
    public ChunkStatus status = ChunkStatus.EMPTY;

    public ChunkAccess(ChunkPos pos, LevelHeightAccessor bounds, Level level) {
        this.pos = pos;
        this.level = level;
        this.minY = bounds.m_141937_();
        this.height = bounds.m_141928_();
        this.sections = new LevelChunkSection[Math.max(1, (height + 15) >> 4)];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos m_7697_() { return pos; }
    @Override public int m_141937_() { return minY; }
    @Override public int m_141928_() { return height; }

    public int m_151566_(int sectionY) { return sectionY - (minY >> 4); }
    public LevelChunkSection m_183278_(int index) { return sections[index]; }
    public LevelChunkSection[] m_7103_() { return sections; }

    @Override
    public BlockState m_8055_(BlockPos p) {
        int y = p.m_123342_();
        if (y < minY || y >= minY + height) return Blocks.f_50016_.m_49966_();
        return sections[(y - minY) >> 4].m_62982_(p.m_123341_(), y - minY, p.m_123343_());
    }

    /** Sets a state (x/z taken modulo 16); gives back the old state, or null when nothing changed. */
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moving) {
        // The moving flag is ignored, and neither the old state's onRemove nor the new state's
        // onPlace is called, unlike Minecraft's LevelChunk, which calls both; here only block
        // entities are dropped or created directly.
        int y = p.m_123342_();
        if (y < minY || y >= minY + height) return null;
        BlockState old = sections[(y - minY) >> 4].setInternal(p.m_123341_(), y - minY, p.m_123343_(), state);
        if (old == state) return null;
        for (Heightmap h : heightmaps.values()) h.m_64249_(p.m_123341_() & 15, y, p.m_123343_() & 15, state);
        BlockPos at = worldPos(p);
        if (old.m_60734_() != state.m_60734_()) {
            BlockEntity be = blockEntities.remove(at);
            if (be != null) be.m_7651_();
            pendingBlockEntities.remove(at);
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity nbe = eb.m_142194_(at, state);
                if (nbe != null) setBlockEntityInternal(nbe);
            }
        } else {
            BlockEntity be = blockEntities.get(at);
            if (be != null) be.m_155250_(state);
        }
        return old;
    }

    private BlockPos worldPos(BlockPos p) {
        return new BlockPos(pos.m_45604_() + (p.m_123341_() & 15), p.m_123342_(), pos.m_45605_() + (p.m_123343_() & 15));
    }

    @Override
    public BlockEntity m_7702_(BlockPos p) {
        BlockPos at = worldPos(p);
        CompoundTag tag = pendingBlockEntities.remove(at);
        if (tag != null) {
            BlockEntity be = blockEntities.get(at);
            if (be == null && m_8055_(at).m_60734_() instanceof EntityBlock eb) {
                be = eb.m_142194_(at, m_8055_(at));
                if (be != null) setBlockEntityInternal(be);
            }
            if (be != null) be.m_142466_(tag);
        }
        return blockEntities.get(at);
    }

    public void setBlockEntityInternal(BlockEntity be) {
        BlockPos at = be.m_58899_().m_7949_();
        if (level != null) be.setLevelInternal(level);
        BlockEntity old = blockEntities.put(at, be);
        if (old != null && old != be) old.m_7651_();
    }

    public void removeBlockEntityInternal(BlockPos p) {
        BlockEntity be = blockEntities.remove(worldPos(p));
        if (be != null) be.m_7651_();
    }

    /** Keeps block-entity NBT (with x/y/z) to load into the block entity at that position. */
    public void m_5604_(CompoundTag tag) {
        pendingBlockEntities.put(new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z")), tag);
    }

    /** Host: creates every block entity whose NBT is still pending. */
    public void resolvePendingBlockEntities() {
        for (BlockPos p : new java.util.ArrayList<>(pendingBlockEntities.keySet())) m_7702_(p);
    }

    public Set<BlockPos> blockEntityPositions() {
        Set<BlockPos> s = new HashSet<>(blockEntities.keySet());
        s.addAll(pendingBlockEntities.keySet());
        return s;
    }

    public Heightmap m_6005_(Heightmap.Types type) { return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t)); }
    public void m_8113_(BlockPos p) { postProcessing.add(p.m_7949_()); }
}
