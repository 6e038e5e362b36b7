/*
 * Generates every chunk of the sandcastle realm as a flat fort stack with no noise: each column
 * gets bedrock at y 0 and sand at y 1, then the shared layout stamps its storeys from BASE_Y
 * upward. Chunk filling runs asynchronously on the supplied executor. The three overridden void
 * world-generation hooks have empty bodies. The height queries return fixed values instead of
 * reading blocks.
 */
package com.talvelor.belowland.dimension.liminalsandcastles;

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

public class LiminalSandcastlesChunkGenerator extends ChunkGenerator {
    /**
     * Only the biome source is serialized, and the constructor rebuilds the generator from it
     * alone, so the generator holds no other state to save.
     */
    public static final Codec<LiminalSandcastlesChunkGenerator> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
    ).apply(inst, LiminalSandcastlesChunkGenerator::new));

    /** Bedrock at y 0 and sand at y 1; the fort stack starts here. */
    public static final int BASE_Y = 2;

    public LiminalSandcastlesChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                    StructureManager structureManager, ChunkAccess chunk) {
        // The task fills all 256 columns of the chunk on the executor and completes with the same
        // chunk object it was given.
        return CompletableFuture.supplyAsync(() -> {
            LiminalSandcastlesLayout layout = LiminalSandcastlesLayout.get();
            int minX = chunk.m_7697_().m_45604_();
            int minZ = chunk.m_7697_().m_45605_();
            BlockState bedrock = Blocks.f_50752_.m_49966_();
            BlockState sand = Blocks.f_49992_.m_49966_();
            // One mutable position is reused for every write; fillColumn also moves it, so each
            // write sets its coordinates first.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    // World coordinates, not chunk-local ones, go to the layout so cell and layer
                    // choices match across chunk borders; for a chunk starting at x 32, dx 5 gives
                    // wx 37.
                    int wx = minX + dx;
                    int wz = minZ + dz;
                    pos.m_122178_(wx, 0, wz);
                    chunk.m_6978_(pos, bedrock, false);
                    pos.m_122178_(wx, 1, wz);
                    chunk.m_6978_(pos, sand, false);
                    layout.fillColumn(chunk, wx, wz, BASE_Y, pos);
                }
            }
            return chunk;
        }, executor);
    }

    @Override public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) { }
    @Override public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState random, ChunkAccess chunk) { }
    @Override public void m_6929_(WorldGenRegion region) { }

    // Vertical bounds fit the full stack: 2 + 18 * 7 = 128.
    @Override public int m_6331_() { return 128; }
    @Override public int m_6337_() { return 0; }
    @Override public int m_142062_() { return 0; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Every column reports the same height, 3, for any heightmap type, whatever the stack
        // holds above it.
        return BASE_Y + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        // The column query returns an empty array, so no block is reported at any height.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        info.add("liminal sandcastles: 18-block fort grid");
    }
}
