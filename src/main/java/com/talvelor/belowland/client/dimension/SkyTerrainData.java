package com.talvelor.belowland.client.dimension;

import java.util.stream.IntStream;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.synth.PerlinNoise;

/**
 * The 256x256 island that {@link SkyMeshRenderer} meshes into the sky: per column a height
 * (the solid part is y = 0..height), the top block (grass, sand or stone) and whether an oak
 * stands on it. Generated from a seed with the same Perlin noise the mod's chunk generators use,
 * so one seed always gives the same island.
 *
 * <p>The land is rolling noise pulled down to sea level toward the rim, so the island ends in a
 * sandy shore all round; steep or high columns show stone, the rest grass, and trees stand on
 * grass a few blocks apart.
 */
public final class SkyTerrainData {

    private static final int SIZE = 256;

    /** Height of the shore at the rim and of the lowest land. */
    private static final int SHORE = 2;
    /** Land up to this height next to the rim is sand. */
    private static final int SAND_MAX = 4;
    /** Highest land the noise can reach. */
    private static final int PEAK = 32;
    /** From this height up the top is bare stone. */
    private static final int STONE_FROM = 21;
    /** A drop to a neighbour of this many blocks or more shows stone. */
    private static final int CLIFF = 3;
    /** One grass column in this many tries to grow a tree. */
    private static final int TREE_CHANCE = 45;
    /** No two trees closer than this on either axis, so their leaf layers do not merge. */
    private static final int TREE_GAP = 4;

    /**
     * All three grids are indexed [x][z], with x and z in 0..255.
     */
    public final int[][] heightMap = new int[SIZE][SIZE];
    public final BlockState[][] topBlocks = new BlockState[SIZE][SIZE];
    public final boolean[][] hasTree = new boolean[SIZE][SIZE];

    private SkyTerrainData() {}

    public static SkyTerrainData generate(long seed) {
        SkyTerrainData d = new SkyTerrainData();
        // One rng feeds both noises and then the tree rolls, in that order; reordering any of them
        // changes the island a seed gives.
        WorldgenRandom rng = new WorldgenRandom(new LegacyRandomSource(seed));
        // Broad hills from the low octaves, finer bumps from the higher ones.
        PerlinNoise hills = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-6, -3));
        PerlinNoise detail = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-3, -1));

        float half = SIZE / 2.0F;
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                // 0 at the centre, 1 at the middle of an edge.
                float dx = (x + 0.5F - half) / half;
                float dz = (z + 0.5F - half) / half;
                // Corners reach about 1.41, past the 1.0 of an edge middle, so they are shore as
                // well.
                float dist = (float) Math.sqrt(dx * dx + dz * dz);
                // Full height out to 55% of the way to the edge, falling smoothly to the shore at
                // the edge and beyond.
                float falloff = 1.0F - smoothstep(0.55F, 1.0F, dist);
                double n = hills.m_75408_(x, 0.0, z) * 0.8 + detail.m_75408_(x, 0.0, z) * 0.2;
                // The summed noise stays within about -0.6..0.6; this maps it onto 0..1, the lower
                // part clamped to flat lowland.
                double land = Math.max(0.0, Math.min(1.0, n * 1.2 + 0.35));
                // e.g. land 0.5 at full falloff: 2 + round(30 x 0.5) = 17; where falloff is 0 the
                // column is 2.
                d.heightMap[x][z] = SHORE + (int) Math.round((PEAK - SHORE) * land * falloff);
            }
        }

        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                int h = d.heightMap[x][z];
                // Any column of height 4 or less is sand, wherever it lies, not only next to the
                // rim.
                if (h <= SAND_MAX) {
                    d.topBlocks[x][z] = Blocks.f_49992_.m_49966_();
                } else if (h >= STONE_FROM || steepestDrop(d.heightMap, x, z) >= CLIFF) {
                    d.topBlocks[x][z] = Blocks.f_50069_.m_49966_();
                } else {
                    d.topBlocks[x][z] = Blocks.f_50440_.m_49966_();
                }
            }
        }

        // Trees: row by row, so the gap check only has to look at columns already decided.
        for (int x = 1; x < SIZE - 1; x++) {
            for (int z = 1; z < SIZE - 1; z++) {
                if (!d.topBlocks[x][z].m_60713_(Blocks.f_50440_)) continue;
                // The roll comes before the spacing check, so the rng advances once for every
                // grass column and the trees depend on the grass layout alone.
                if (rng.m_188503_(TREE_CHANCE) != 0) continue;
                if (treeNear(d.hasTree, x, z)) continue;
                d.hasTree[x][z] = true;
            }
        }
        return d;
    }

    private static float smoothstep(float edge0, float edge1, float v) {
        // edge1 must be greater than edge0; equal edges would divide by zero.
        float t = Math.max(0.0F, Math.min(1.0F, (v - edge0) / (edge1 - edge0)));
        // 3t² - 2t³: 0 at or below edge0, 1 at or above edge1; e.g. dist 0.775 gives t = 0.5 and
        // 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    /** The largest drop from this column to one of its four neighbours inside the grid. */
    private static int steepestDrop(int[][] heights, int x, int z) {
        int h = heights[x][z];
        int drop = 0;
        // Neighbours outside the grid are skipped, not wrapped, so edge columns compare with fewer
        // neighbours.
        if (x > 0) drop = Math.max(drop, h - heights[x - 1][z]);
        if (x < SIZE - 1) drop = Math.max(drop, h - heights[x + 1][z]);
        if (z > 0) drop = Math.max(drop, h - heights[x][z - 1]);
        if (z < SIZE - 1) drop = Math.max(drop, h - heights[x][z + 1]);
        return drop;
    }

    /**
     * Scans the full 9x9 square around x, z; columns not reached yet are still false, so only
     * earlier trees count.
     */
    private static boolean treeNear(boolean[][] trees, int x, int z) {
        for (int ox = -TREE_GAP; ox <= TREE_GAP; ox++) {
            for (int oz = -TREE_GAP; oz <= TREE_GAP; oz++) {
                int tx = x + ox, tz = z + oz;
                if (tx >= 0 && tx < SIZE && tz >= 0 && tz < SIZE && trees[tx][tz]) return true;
            }
        }
        return false;
    }
}
