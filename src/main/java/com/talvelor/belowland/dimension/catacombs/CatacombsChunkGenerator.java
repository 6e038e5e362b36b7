/*
 * Generates Catacombs terrain made only of bedrock. Every column gets one bedrock block at the
 * chunk's lowest build height, and columns where |x| or |z| reaches 504 are filled up to one below
 * the top, which walls the dimension in. The fill runs asynchronously on the supplied executor,
 * writes into the chunk it was given and completes with that same chunk. The carving, surface and
 * mob-spawn steps are empty overrides and the height queries return fixed values, so nothing else
 * shapes the ground.
 */
package com.talvelor.belowland.dimension.catacombs;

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

/**
 * Chunk generator for the Catacombs dimension.
 *
 * Layout:
 *   minimum build height : bedrock floor everywhere.
 *   floor..top - 1       : bedrock walls wherever |x| or |z| is at least 504,
 *                          enclosing the dimension on all four sides.
 * Structure tiles are placed separately by {@link CatacombsTilePlacer}.
 */
public class CatacombsChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source is serialized because it is the sole constructor argument, so decoding
     * rebuilds the generator from it alone.
     */
    public static final Codec<CatacombsChunkGenerator> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
    ).apply(inst, CatacombsChunkGenerator::new));

    public CatacombsChunkGenerator(BiomeSource biomeSource) {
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
        return CompletableFuture.supplyAsync(() -> {
            int minX = chunk.m_7697_().m_45604_();
            int minZ = chunk.m_7697_().m_45605_();

            // One bedrock state and one mutable position are reused for every write in the chunk
            // instead of being allocated per block.
            BlockState bedrock = Blocks.f_50752_.m_49966_();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            int wallMinY = chunk.m_141937_();
            int wallMaxY = chunk.m_151558_() - 1; // top is maxBuildHeight, can't write at it
            // 14 * 36 = 504, which is 36 of the 14-block tile steps used by
            // CatacombsTileLayout.pick. For example, column x = 503 gets only the floor, while x =
            // 504 or x = -504 becomes a full wall.
            int radius = 14 * 36;

            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    int wx = minX + dx;
                    int wz = minZ + dz;

                    // Bedrock floor everywhere
                    pos.m_122178_(wx, wallMinY, wz);
                    chunk.m_6978_(pos, bedrock, false);

                    // Math.abs makes the wall symmetric: both the positive and the negative side
                    // start at distance 504, so the open interior runs from -503 to 503 on each
                    // axis.
                    boolean atEdge = Math.abs(wx) >= radius || Math.abs(wz) >= radius;
                    if (atEdge) {
                        // Starts one block above the floor, which was already written, and
                        // includes wallMaxY.
                        for (int y = wallMinY + 1; y <= wallMaxY; y++) {
                            pos.m_122178_(wx, y, wz);
                            chunk.m_6978_(pos, bedrock, false);
                        }
                    }
                }
            }
            return chunk;
        }, executor);
    }

    @Override
    public void m_213679_(WorldGenRegion level, long seed, RandomState random,
                          BiomeManager biomeManager, StructureManager structures,
                          ChunkAccess chunk, GenerationStep.Carving step) {
        // No carvers.
    }

    @Override
    public void m_214194_(WorldGenRegion level, StructureManager structures,
                          RandomState random, ChunkAccess chunk) {
        // Floor is the bedrock fill from the noise step — no surface rules.
    }

    @Override
    public void m_6929_(WorldGenRegion level) {
        // No vanilla mob spawning.
    }

    @Override
    public int m_6331_() {
        return 64;
    }

    @Override
    public int m_6337_() {
        return -64;
    }

    @Override
    public int m_142062_() {
        return 0;
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level,
                         RandomState random) {
        // Fixed base height everywhere.
        return 50;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        // No noise column.
        return new NoiseColumn(0, new BlockState[0]);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        // Appends one fixed line, whatever position is queried.
        info.add("catacombs: bedrock floor + walls @ +-504");
    }
}
