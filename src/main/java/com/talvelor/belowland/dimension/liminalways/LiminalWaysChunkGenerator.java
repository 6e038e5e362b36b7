/*
 * Generates a fixed world with no noise. Every column gets the two floor layers named bedrock and
 * stone at y 0 and 1, and LiminalWaysLayout.fillColumn then stamps city pieces from BASE_Y upward.
 * The codec stores only the biome source. The other per-chunk hooks are empty, and the height and
 * column queries return constants rather than reading what was placed.
 */
package com.talvelor.belowland.dimension.liminalways;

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

public class LiminalWaysChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source round-trips through this codec; the generator has no other settings to
     * save.
     */
    public static final Codec<LiminalWaysChunkGenerator> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
    ).apply(inst, LiminalWaysChunkGenerator::new));

    /**
     * Y of the first layer stamped by the layout, directly above the two floor layers written at y
     * 0 and 1.
     */
    public static final int BASE_Y = 2;

    public LiminalWaysChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState random,
                                                    StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // The whole fill runs on the given executor, and the same ChunkAccess that was passed in
        // is completed and returned.
        return CompletableFuture.supplyAsync(() -> {
            // get() is synchronized, so concurrent chunk tasks share one layout and its loaded
            // pieces instead of each building its own.
            LiminalWaysLayout layout = LiminalWaysLayout.get();
            // minX and minZ are the chunk's starting block coordinates; adding dx and dz from 0 to
            // 15 visits all 256 columns.
            int minX = chunk.m_7697_().m_45604_();
            int minZ = chunk.m_7697_().m_45605_();
            BlockState bedrock = Blocks.f_50752_.m_49966_();
            BlockState stone = Blocks.f_50069_.m_49966_();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    int wx = minX + dx;
                    int wz = minZ + dz;
                    // One mutable position is reused for every write, including the writes inside
                    // fillColumn, so no position is allocated per block.
                    pos.m_122178_(wx, 0, wz);
                    chunk.m_6978_(pos, bedrock, false);
                    pos.m_122178_(wx, 1, wz);
                    chunk.m_6978_(pos, stone, false);
                    // fillColumn picks tile, street or intersection from wx and wz modulo the
                    // 38-block pitch, so the pattern continues unbroken across chunk borders.
                    layout.fillColumn(chunk, wx, wz, BASE_Y, pos);
                }
            }
            return chunk;
        }, executor);
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random,
                          BiomeManager biomeManager, StructureManager structureManager,
                          ChunkAccess chunk, GenerationStep.Carving step) {
        // No carving.
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState random, ChunkAccess chunk) {}

    @Override
    public void m_6929_(WorldGenRegion region) {}

    /**
     * Constant, not derived from the level passed in elsewhere.
     */
    @Override
    public int m_6331_() {
        return 64;
    }

    @Override
    public int m_6337_() {
        return 0;
    }

    @Override
    public int m_142062_() {
        return 0;
    }

    /**
     * Every column and heightmap type gets the same answer, BASE_Y + 1 = 3, whatever the layout
     * actually built there.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level,
                         RandomState random) {
        // Walking surface: one block above BASE_Y, the same everywhere.
        return BASE_Y + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level,
                                 RandomState random) {
        // An empty column: no block states are reported for any x and z.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        // The 38 matches LiminalWaysLayout.PITCH, which is a 30-block tile plus an 8-block street.
        info.add("liminal ways: 38-block city grid");
    }
}
