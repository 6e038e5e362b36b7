// Stand-in for Minecraft 1.20.1: ChunkGenerator, the base of a level's terrain generator (the mod's eight extend it).
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public abstract class ChunkGenerator {
    protected final BiomeSource f_62137_;

    public ChunkGenerator(BiomeSource biomeSource) { this.f_62137_ = biomeSource; }

    protected abstract Codec<? extends ChunkGenerator> m_6909_();
    public BiomeSource m_62218_() { return f_62137_; }

    /** Fills the chunk's blocks (the generator's main work). */
    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                             StructureManager structures, ChunkAccess chunk);

    /**
     * Gives the chunk back with no biomes filled in, unlike Minecraft, which fills them from the
     * biome source here.
     */
    public CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState random, Blender blender,
                                                    StructureManager structures, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }
    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) { }
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes,
                          StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) { }
    /** Places biome features; biomes here carry none. */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) { }
    public void m_6929_(WorldGenRegion region) { }

    /**
     * These are abstract in Minecraft, so each generator supplies them; this stub gives fixed
     * overworld values.
     */
    public int m_6331_() { return 384; }
    public int m_6337_() { return 63; }
    public int m_142062_() { return -64; }

    /**
     * Abstract in Minecraft; this stub gives the level's bottom here and an empty column below.
     */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return level.m_141937_();
    }
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        return new NoiseColumn(level.m_141937_(), new BlockState[0]);
    }
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) { }
}
