package com.talvelor.belowland.dimension.pathways;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Random;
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
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Pathways - 8 floating layers at Y 0,16,...,112, each a grass surface over
 * {@link #SLAB_DEPTH} blocks of dirt, with air in between. A gravel lane repeats
 * every {@link #LANE_PERIOD} blocks along X, flanked by grass bands; each layer's
 * lanes are shifted by {@link #DIAG_SHIFT} blocks. Flora grows on the grass from
 * a fixed template. Player spawns on layer 7 (surface Y 112).
 */
public class PathwaysChunkGenerator extends ChunkGenerator {
    public static final Codec<PathwaysChunkGenerator> CODEC =
        RecordCodecBuilder.create(inst -> inst.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_)
        ).apply(inst, PathwaysChunkGenerator::new));

    /**
     * Lowest block Y of the dimension; with WORLD_HEIGHT this spans -64 to 143 and holds every
     * layer, from the lowest dirt at -2 to tall grass tops at 114.
     */
    public static final int MIN_Y = -64;
    public static final int WORLD_HEIGHT = 208; // y -64 .. 144

    /** Surface Y of the lowest layer. */
    public static final int BASE_SURFACE_Y = 0;
    public static final int SLAB_DEPTH = 2;                         // dirt 2 under grass

    /**
     * Changing this resizes the FLORA template and shifts every lane, feature slot and the spawn
     * column together.
     */
    public static final int LANE_PERIOD = 20;                       // gravel every 20
    public static final int GRASS_MARGIN = 3;                       // grass band each side
    public static final int VERT_PERIOD = 16;                       // vertical spacing between layers
    /**
     * Layer j's lanes sit 8*j blocks further along +X; with a period of 20 the pattern repeats
     * every 5 layers (5*8 = 40).
     */
    public static final int DIAG_SHIFT  = 8;                        // lane shift per layer
    public static final int LAYERS = 8;

    /**
     * Spawn layer index: surface Y = 0 + 16*7 = 112.
     */
    public static final int SPAWN_LAYER_J = 7;
    public static final int SPAWN_X_SHIFT = 56;
    public static final int SPAWN_SURFACE_Y = BASE_SURFACE_Y + VERT_PERIOD * SPAWN_LAYER_J;
    // standing ON the grass top (surface SPAWN_SURFACE_Y)
    public static final int SPAWN_WALK_Y = SPAWN_SURFACE_Y + 1;
    /**
     * 56 mod 20 = 16, which is more than 10, so SPAWN_X becomes 16 - 20 = -4.
     */
    private static final int SPAWN_SHIFT_MOD =
        Math.floorMod(SPAWN_X_SHIFT, LANE_PERIOD);
    /**
     * Picks the lane-relative offset nearest zero, so spawn lands on the side of 0 closer to a
     * lane edge.
     */
    public static final int SPAWN_X =
        SPAWN_SHIFT_MOD <= LANE_PERIOD / 2
            ? SPAWN_SHIFT_MOD : SPAWN_SHIFT_MOD - LANE_PERIOD;

    /**
     * Column types returned by classify.
     */
    private static final int C_VOID = 0, C_GRAVEL = 1, C_GRASS = 2;

    // Uniform vegetation: a FIXED template over one 20x20 period of the lane
    // grass (x%20 x z%20), so it tiles with no seams. Built once from a
    // fixed-seed Random, so the look is identical in every tile and world.
    private static final byte F_NONE = 0, F_GRASS = 1, F_TALLGRASS = 2,
                              F_POPPY = 3, F_DANDELION = 4;
    /**
     * Indexed [x % LANE_PERIOD][z % LANE_PERIOD], using the same layer-relative offset m that
     * classify sees.
     */
    private static final byte[][] FLORA = buildFloraTemplate();

    public PathwaysChunkGenerator(BiomeSource biomeSource) { super(biomeSource); }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    /** Classifies a lane offset: gravel at the two lane edges, grass within
     *  {@link #GRASS_MARGIN} of them, void everywhere else. */
    private static int classify(int m) {
        // With period 20, offsets 0 and 19 are gravel, so each gravel lane is two blocks wide
        // across the wrap at 19|0.
        if (m == 0 || m == LANE_PERIOD - 1) return C_GRAVEL;
        // Grass at offsets 1..3 and 16..18; offsets 4..15 are void.
        if ((m >= 1 && m <= GRASS_MARGIN)
                || (m >= LANE_PERIOD - 1 - GRASS_MARGIN && m <= LANE_PERIOD - 2)) return C_GRASS;
        return C_VOID;
    }

    /**
     * Tests the unshifted layer (j = 0) only; other layers are offset by DIAG_SHIFT * j.
     */
    public static boolean isPath(int worldX) { int m = Math.floorMod(worldX, LANE_PERIOD); return m == 0 || m == LANE_PERIOD - 1; }

    private static byte[][] buildFloraTemplate() {
        byte[][] t = new byte[LANE_PERIOD][LANE_PERIOD];
        // A fixed seed makes the template identical in every world and run; a new seed changes the
        // flora everywhere.
        Random r = new Random(-7046029254386353131L);
        for (int x = 0; x < LANE_PERIOD; x++) for (int z = 0; z < LANE_PERIOD; z++) {
            // Non-grass columns must stay F_NONE, because generation only reads FLORA for grass
            // columns.
            if (classify(x) != C_GRASS) { t[x][z] = F_NONE; continue; }
            // Cumulative thresholds: 18% short grass, 7% tall grass, 3% dandelion, 2% poppy, 70%
            // bare.
            double v = r.nextDouble();
            if      (v < 0.18) t[x][z] = F_GRASS;       // short grass
            else if (v < 0.25) t[x][z] = F_TALLGRASS;   // tall grass (2-high)
            else if (v < 0.28) t[x][z] = F_DANDELION;
            else if (v < 0.30) t[x][z] = F_POPPY;
            else               t[x][z] = F_NONE;
        }
        return t;
    }

    /**
     * Builds the floating layers and their flora. Everything else is air; no
     * noise is sampled, so the work is cheap and runs on the given executor.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
            RandomState random, StructureManager structureManager, ChunkAccess chunk) {
        return CompletableFuture.supplyAsync(() -> {
            int minX = chunk.m_7697_().m_45604_(), minZ = chunk.m_7697_().m_45605_();
            BlockState dirt  = Blocks.f_50493_.m_49966_(), grass  = Blocks.f_50440_.m_49966_();
            BlockState gravel = Blocks.f_49994_.m_49966_();
            BlockState fShort = Blocks.f_50034_.m_49966_();
            BlockState fTallL = Blocks.f_50359_.m_49966_();
            // The upper half is placed at sy + 2 directly over the lower half; if it is left out,
            // the tall grass is a half plant.
            BlockState fTallU = Blocks.f_50359_.m_49966_()
                .m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.UPPER);
            BlockState fPoppy = Blocks.f_50112_.m_49966_(), fDand = Blocks.f_50111_.m_49966_();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (int dx = 0; dx < 16; dx++) for (int dz = 0; dz < 16; dz++) {
                int wx = minX + dx, wz = minZ + dz;
                // Layers are independent; a column can be solid in some layers and void in others.
                for (int j = 0; j <= LAYERS-1; j++) {
                    int xShift = DIAG_SHIFT * j;
                    // Lane offset in layer j, e.g. wx = 10, j = 1: floorMod(10 - 8, 20) = 2, which
                    // is grass.
                    int m = Math.floorMod(wx - xShift, LANE_PERIOD);
                    int type = classify(m);
                    if (type == C_VOID) continue;
                    int sy = BASE_SURFACE_Y + VERT_PERIOD * j;
                    pos.m_122178_(wx, sy, wz);
                    // Surface block; the dirt goes below it, down to sy - SLAB_DEPTH.
                    chunk.m_6978_(pos, type == C_GRAVEL ? gravel : grass, false);
                    for (int d = 1; d <= SLAB_DEPTH; d++) { pos.m_122178_(wx, sy - d, wz); chunk.m_6978_(pos, dirt, false); }
                    if (type == C_GRASS) {
                        // Z uses world coordinates with no per-layer shift, so the flora rows line
                        // up across layers.
                        int lz = Math.floorMod(wz, LANE_PERIOD);
                        switch (FLORA[m][lz]) {
                            case F_GRASS     -> { pos.m_122178_(wx, sy + 1, wz); chunk.m_6978_(pos, fShort, false); }
                            case F_TALLGRASS -> { pos.m_122178_(wx, sy + 1, wz); chunk.m_6978_(pos, fTallL, false);
                                                  pos.m_122178_(wx, sy + 2, wz); chunk.m_6978_(pos, fTallU, false); }
                            case F_POPPY     -> { pos.m_122178_(wx, sy + 1, wz); chunk.m_6978_(pos, fPoppy, false); }
                            case F_DANDELION -> { pos.m_122178_(wx, sy + 1, wz); chunk.m_6978_(pos, fDand, false); }
                        }
                    }
                }
            }

            return chunk;
        }, executor);
    }

    /**
     * No carving, surface rules or mob spawning for this flat layered world.
     */
    @Override public void m_213679_(WorldGenRegion r, long s, RandomState rs, BiomeManager bm, StructureManager m, ChunkAccess c, GenerationStep.Carving st) { }
    @Override public void m_214194_(WorldGenRegion r, StructureManager m, RandomState rs, ChunkAccess c) { }
    @Override public void m_6929_(WorldGenRegion region) { }

    @Override public int m_6331_() { return WORLD_HEIGHT; }
    /**
     * Sea level is 0, the lowest surface; no fluid is ever placed, so no water appears.
     */
    @Override public int m_6337_() { return BASE_SURFACE_Y; } // sea level: NO water anywhere
    @Override public int m_142062_() { return MIN_Y; }

    /** Every column reports the spawn walking height. */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types h, LevelHeightAccessor l, RandomState r) { return SPAWN_WALK_Y; }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor l, RandomState r) {
        // An empty column: there is no noise terrain to sample.
        return new NoiseColumn(MIN_Y, new BlockState[0]);
    }

    @Override public void m_213600_(List<String> info, RandomState r, BlockPos p) { info.add("pathways: 8 floating layers - X/" + LANE_PERIOD + " Y/" + VERT_PERIOD + " diag/" + DIAG_SHIFT); }
}
