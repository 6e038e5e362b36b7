/*
 * Generates every chunk of the dimension without noise. Each column gets a floor block at y 0 and
 * is then filled by the shared LiminalBridgesLayout. Carving and the other generation hooks do
 * nothing, and the height queries answer with fixed constants.
 */
package com.talvelor.belowland.dimension.liminalbridges;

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

public class LiminalBridgesChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source is serialized; the block layout comes from the static layout instance,
     * not from data.
     */
    public static final Codec<LiminalBridgesChunkGenerator> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
            ).apply(inst, LiminalBridgesChunkGenerator::new)
    );

    public LiminalBridgesChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structureManager, ChunkAccess chunk) {
        // Runs on the given executor and completes with the same chunk, filled in place.
        return CompletableFuture.supplyAsync(() -> {
            LiminalBridgesLayout layout = LiminalBridgesLayout.get();
            int minX = chunk.m_7697_().m_45604_();
            int minZ = chunk.m_7697_().m_45605_();
            BlockState bedrock = Blocks.f_50752_.m_49966_();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // Covers all 256 columns; a chunk with minimum x 32 fills world x 32 through 47.
            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    int wx = minX + dx;
                    int wz = minZ + dz;
                    // The shared mutable position is reset for each column because fillColumn
                    // receives the same instance.
                    pos.m_122178_(wx, 0, wz);
                    chunk.m_6978_(pos, bedrock, false);
                    // Called after the floor is set, so a layout write to y 0 in this column
                    // replaces the floor.
                    layout.fillColumn(chunk, wx, wz, pos);
                }
            }
            return chunk;
        }, executor);
    }

    /**
     * Carving adds nothing.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState random, ChunkAccess chunk) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    @Override
    public int m_6331_() { return 256; }

    @Override
    public int m_6337_() { return 0; }

    @Override
    public int m_142062_() { return 0; }

    /**
     * Answers 128 for every column and heightmap type, regardless of what was placed.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return 128;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        // An empty column: no states, starting at y 0.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        // Adds one fixed line to the debug info.
        info.add("liminal bridges: r112 tube");
    }
}
