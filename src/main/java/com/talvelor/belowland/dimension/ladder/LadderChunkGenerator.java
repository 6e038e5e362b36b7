/*
 * Generates ladder-dimension chunks as empty space over one bedrock layer, with carving, surface
 * and decoration steps left as no-ops so later structure placement supplies every other block. The
 * fill runs asynchronously on the executor it is given and returns the same chunk object. Height
 * queries come from constants rather than sampling: every column reports LadderTower.START_BASE_Y
 * and an empty noise column.
 */
package com.talvelor.belowland.dimension.ladder;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class LadderChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source is serialized, under "biome_source"; it is read back through
     * m_62218_() and passed to the constructor, so no other generator state survives a save and
     * load.
     */
    public static final Codec<LadderChunkGenerator> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.m_62218_())
            ).apply(inst, LadderChunkGenerator::new));

    public LadderChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
                                                        StructureManager structureManager, ChunkAccess chunkAccess) {
        // The future completes on the supplied executor, not the calling thread, and yields the
        // same chunkAccess instance with the floor already written.
        return CompletableFuture.supplyAsync(() -> {
            // A single bedrock layer at the bottom of the chunk; everything above stays void
            // until the ladder structures are placed.
            int startX = chunkAccess.m_7697_().m_45604_();
            int startZ = chunkAccess.m_7697_().m_45605_();
            int y = chunkAccess.m_141937_();
            BlockState bedrock = Blocks.f_50752_.m_49966_();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // Sixteen by sixteen iterations cover each column of the chunk once from its start
            // corner; e.g. a chunk starting at x=32, z=-16 gets blocks at x 32..47, z -16..-1.
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    pos.m_122178_(startX + x, y, startZ + z);
                    chunkAccess.m_6978_(pos, bedrock, false);
                }
            }
            return chunkAccess;
        }, executor);
    }

    /**
     * These overrides leave the chunk and region untouched, so the floor above is the only terrain
     * this generator produces.
     */
    @Override public void m_214194_(WorldGenRegion region, StructureManager sm, RandomState rs, ChunkAccess chunk) { /* nothing */ }
    @Override public void m_213679_(WorldGenRegion region, long seed, RandomState rs, BiomeManager biomeManager, StructureManager sm, ChunkAccess chunk, GenerationStep.Carving carving) { /* nothing */ }
    @Override public void m_6929_(WorldGenRegion region) { /* nothing */ }

    // Height range of the void dimension.
    @Override public int m_142062_() { return -2032; }
    @Override public int m_6331_() { return 2048; }
    @Override public int m_6337_() { return -2032; }
    /**
     * START_BASE_Y is reported for every column and heightmap type, whatever blocks the chunk
     * actually holds.
     */
    @Override public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level,
                                       RandomState randomState) { return LadderTower.START_BASE_Y; }
    /**
     * An empty state array means the column has no blocks above its starting Y of m_142062_().
     */
    @Override public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level,
                                               RandomState randomState) { return new NoiseColumn(m_142062_(), new BlockState[0]); }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        info.add("ladder: void + bedrock floor @ y=" + m_142062_());
    }
}
