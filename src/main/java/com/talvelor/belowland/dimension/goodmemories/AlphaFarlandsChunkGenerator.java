/*
 * Builds a fixed-layout terrain from 2D Perlin noise: every column gets a flat base of bedrock,
 * stone, dirt and grass topped at y 64, then either a noise-placed stone wall up to a varying
 * height or floating shelves of stone. The same predicates (isWallColumn, wallTopAt, isShelfArea,
 * shelfStoneAt) drive the chunk fill, the height query and the single-column query, so these stay
 * in agreement. Once per 4x4-chunk cell a structure template is stamped near the cell corner, and
 * wall stone above its footprint is cleared. Carving, spawning and surface overrides do nothing.
 */
package com.talvelor.belowland.dimension.goodmemories;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.synth.PerlinNoise;

public class AlphaFarlandsChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source is serialized; all noise is rebuilt from a constant seed in the
     * constructor.
     */
    public static final Codec<AlphaFarlandsChunkGenerator> CODEC = RecordCodecBuilder.create(inst ->
            inst.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.f_62137_)
            ).apply(inst, AlphaFarlandsChunkGenerator::new)
    );

    // Placement / tuning
    private static final int CELL_SIZE = 4;
    /**
     * Random origins tried per cell before giving up; the first that passes the clearance checks
     * is used.
     */
    private static final int ATTEMPTS_PER_CELL = 5;
    private static final float STRUCTURE_CHANCE = 1.0f;
    /**
     * Solid structures need a wall column within this many blocks of their centre, sampled on a
     * 3-block grid.
     */
    private static final int NEAR_WALL_RADIUS = 14;
    /**
     * With the draw below this ratio the grass pool is used, otherwise the solid pool.
     */
    private static final float GRASS_PICK_RATIO = 0.55f;

    /**
     * Placed one block above the ground and only near walls.
     */
    private static final ResourceLocation[] SOLID_STRUCTURES = {
            new ResourceLocation("belowland", "birthdaycake"),
            new ResourceLocation("belowland", "enchantmentroom")
    };
    /**
     * Placed at GROUND_Y itself, so their bottom layer replaces the grass layer.
     */
    private static final ResourceLocation[] GRASS_STRUCTURES = {
            new ResourceLocation("belowland", "desertpyramid"),
            new ResourceLocation("belowland", "brickfortress"),
            new ResourceLocation("belowland", "stonebridge"),
            new ResourceLocation("belowland", "communityhouse")
    };

    // Offset added to world coordinates before noise sampling.
    private static final long FARLANDS_OFFSET = 12_550_824L;

    /**
     * Base column: bedrock at -64, stone -63..60, dirt 61..63, grass at 64.
     */
    private static final int BEDROCK_Y = -64;
    private static final int GROUND_Y = 64;
    /**
     * Wall tops are WALL_BASE plus a noise offset, clamped to [WALL_BASE - 56, WALL_MAX], that is
     * [104, 220].
     */
    private static final int WALL_BASE = 160;
    private static final int WALL_MAX = 220;
    /**
     * Shelves are scanned from here down to just above ground.
     */
    private static final int SHELF_MAX_Y = 150;

    private final PerlinNoise stripeA;
    private final PerlinNoise stripeB;
    private final PerlinNoise patches;
    private final PerlinNoise heightVar;
    private final PerlinNoise densityNoise;
    private final PerlinNoise regionNoise;

    public AlphaFarlandsChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
        // A constant seed means the terrain does not depend on the world seed; each noise draws
        // from this one generator in turn, so reordering these lines changes every later field.
        WorldgenRandom rng = new WorldgenRandom(new LegacyRandomSource(663456L));
        this.stripeA = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-2, 0));
        this.stripeB = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-2, 0));
        this.patches = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-3, -1));
        this.heightVar = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-4, -2));
        this.densityNoise = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-3, 0));
        this.regionNoise = PerlinNoise.m_230539_(rng, IntStream.rangeClosed(-4, -2));
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * Both coordinates are shifted by FARLANDS_OFFSET and cast to float before scaling, so x and z
     * at that magnitude are sampled with float rounding.
     */
    private double sample(PerlinNoise noise, int x, int z, double sx, double sz) {
        // Samples a flat plane (y = 0) with separate x and z scales.
        float fx = (float) (x + FARLANDS_OFFSET);
        float fz = (float) (z + FARLANDS_OFFSET);
        return noise.m_75408_(fx * sx, 0.0, fz * sz);
    }

    /**
     * stripeA is scaled fast along x and slowly along z, stripeB the reverse, giving bands in both
     * directions; patches adds blobs. A column is wall if any of the three exceeds its threshold.
     */
    private boolean isWallColumn(int x, int z) {
        double a = sample(this.stripeA, x, z, 0.42, 0.05);
        double b = sample(this.stripeB, x, z, 0.05, 0.42);
        double p = sample(this.patches, x, z, 0.18, 0.18);
        return a > 0.28 || b > 0.28 || p > 0.55;
    }

    private int wallTopAt(int x, int z) {
        double h1 = sample(this.heightVar, x, z, 0.05, 0.05);
        double h2 = sample(this.stripeA, x, z, 0.22, 0.22);
        // Example: h1 = 0.4, h2 = -0.2 gives 160 + (20 - 5) = 175; h1 = -1.5 gives at most 160 -
        // 75 + 25 = 110, and anything below 104 is clamped up.
        int top = WALL_BASE + (int) (h1 * 50.0 + h2 * 25.0);
        return Math.max(WALL_BASE - 56, Math.min(top, WALL_MAX));
    }

    private boolean isShelfArea(int x, int z) {
        // Very low frequency, so shelf regions are wide; callers check walls first, so walls take
        // priority.
        return sample(this.regionNoise, x, z, 0.025, 0.025) > 0.2;
    }

    private boolean shelfStoneAt(int x, int y, int z) {
        float fx = (float) (x + FARLANDS_OFFSET);
        // Only x receives the offset and float cast here; z and y go in directly.
        double n = this.densityNoise.m_75408_(fx * 0.1, y * 0.06, z * 0.1);
        // The bias grows with height: at y 82 it is 0, so any positive noise is stone; at y 150 it
        // is 2.04, so noise must exceed that, which thins shelves toward the top.
        double heightBias = (y - GROUND_Y - 18) * 0.030;
        return n - heightBias > 0.0;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor exec, Blender blender,
                                                    RandomState randomState, StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // Runs on the supplied executor and completes with the same chunk object after filling it.
        return CompletableFuture.supplyAsync(() -> {
            ChunkPos chunkPos = chunk.m_7697_();
            BlockState stone = Blocks.f_50069_.m_49966_();
            BlockState dirt = Blocks.f_50493_.m_49966_();
            BlockState grass = Blocks.f_50440_.m_49966_();
            BlockState bedrock = Blocks.f_50752_.m_49966_();
            BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    // dx and dz index blocks inside the chunk for writes, while wx and wz are
                    // world coordinates for the noise predicates.
                    int wx = chunkPos.m_45604_() + dx;
                    int wz = chunkPos.m_45605_() + dz;

                    chunk.m_6978_(mutablePos.m_122178_(dx, BEDROCK_Y, dz), bedrock, false);
                    for (int y = BEDROCK_Y + 1; y < GROUND_Y - 3; y++) {
                        chunk.m_6978_(mutablePos.m_122178_(dx, y, dz), stone, false);
                    }
                    for (int y = GROUND_Y - 3; y < GROUND_Y; y++) {
                        chunk.m_6978_(mutablePos.m_122178_(dx, y, dz), dirt, false);
                    }
                    chunk.m_6978_(mutablePos.m_122178_(dx, GROUND_Y, dz), grass, false);

                    boolean isWall = isWallColumn(wx, wz);
                    // Shelf noise is only sampled for non-wall columns.
                    boolean isShelf = !isWall && isShelfArea(wx, wz);

                    if (isWall) {
                        int top = wallTopAt(wx, wz);
                        // Wall stone runs from just above the grass up to and including top.
                        for (int y = GROUND_Y + 1; y <= top; y++) {
                            chunk.m_6978_(mutablePos.m_122178_(dx, y, dz), stone, false);
                        }
                    } else if (isShelf) {
                        // Scanning downward, the first stone block of each run becomes grass, the
                        // next three dirt, the rest stone; any air gap resets this, so stacked
                        // shelves each get their own grass top.
                        boolean inShelf = false;
                        int dirtLeft = 0;
                        for (int y = SHELF_MAX_Y; y > GROUND_Y; y--) {
                            boolean s = shelfStoneAt(wx, y, wz);
                            if (!s) {
                                inShelf = false;
                                dirtLeft = 0;
                                continue;
                            }
                            if (!inShelf) {
                                chunk.m_6978_(mutablePos.m_122178_(dx, y, dz), grass, false);
                                inShelf = true;
                                dirtLeft = 3;
                            } else if (dirtLeft > 0) {
                                chunk.m_6978_(mutablePos.m_122178_(dx, y, dz), dirt, false);
                                dirtLeft--;
                            } else {
                                chunk.m_6978_(mutablePos.m_122178_(dx, y, dz), stone, false);
                            }
                        }
                    }
                }
            }

            return chunk;
        }, exec);
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types heightmapType,
                         LevelHeightAccessor heightAccessor, RandomState randomState) {
        // Uses the same rules as the chunk fill: wall top, else highest shelf stone, else ground,
        // independent of the heightmap type.
        if (isWallColumn(x, z)) {
            return wallTopAt(x, z);
        }
        if (isShelfArea(x, z)) {
            for (int y = SHELF_MAX_Y; y > GROUND_Y; y--) {
                if (shelfStoneAt(x, y, z)) {
                    // In the filled chunk this block is the grass top of the shelf.
                    return y;
                }
            }
        }
        return GROUND_Y;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor heightAccessor,
                                 RandomState randomState) {
        // One entry per block of the accessor's height; index i maps to y = i + its minimum y.
        BlockState[] col = new BlockState[heightAccessor.m_141928_()];
        boolean wall = isWallColumn(x, z);
        int wallTop = wall ? wallTopAt(x, z) : GROUND_Y;
        boolean shelf = !wall && isShelfArea(x, z);

        for (int i = 0; i < col.length; i++) {
            int y = i + heightAccessor.m_141937_();
            // The lowest y of the accessor gets bedrock, whatever BEDROCK_Y is.
            if (y == heightAccessor.m_141937_()) {
                col[i] = Blocks.f_50752_.m_49966_();
            } else if (y < GROUND_Y - 3) {
                col[i] = Blocks.f_50069_.m_49966_();
            } else if (y < GROUND_Y) {
                col[i] = Blocks.f_50493_.m_49966_();
            } else if (y == GROUND_Y) {
                col[i] = Blocks.f_50440_.m_49966_();
            } else if (wall && y <= wallTop) {
                col[i] = Blocks.f_50069_.m_49966_();
            } else if (shelf && y <= SHELF_MAX_Y && shelfStoneAt(x, y, z)) {
                col[i] = Blocks.f_50069_.m_49966_();
            } else {
                col[i] = Blocks.f_50016_.m_49966_();
            }
        }

        return new NoiseColumn(heightAccessor.m_141937_(), col);
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213908_(Executor exec, RandomState randomState,
                                                    Blender blender, StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // Returns the chunk untouched; all blocks are written by the fill method above.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_213609_(net.minecraft.world.level.WorldGenLevel level, ChunkAccess chunk,
                          StructureManager structureManager) {
        // The parent runs first, then this generator's own template placement.
        super.m_213609_(level, chunk, structureManager);
        placeStructures(level, chunk);
    }

    private void placeStructures(net.minecraft.world.level.WorldGenLevel level, ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.m_7697_();
        // Only chunks whose x and z are both multiples of CELL_SIZE place anything, so at most one
        // structure per 4x4-chunk cell.
        if (Math.floorMod(chunkPos.f_45578_, CELL_SIZE) != 0) return;
        if (Math.floorMod(chunkPos.f_45579_, CELL_SIZE) != 0) return;

        // Mixes the value named seed with the chunk coordinates, so each cell gets a repeatable
        // random sequence; all later picks and offsets come from it in order.
        long seed = level.m_7328_() ^ ((long) chunkPos.f_45578_ * 341873128712L + (long) chunkPos.f_45579_ * 132897987541L);
        RandomSource rand = new XoroshiroRandomSource(seed);
        if (rand.m_188501_() > STRUCTURE_CHANCE) return;

        boolean wantGrass = rand.m_188501_() < GRASS_PICK_RATIO;
        ResourceLocation[] pool = wantGrass ? GRASS_STRUCTURES : SOLID_STRUCTURES;
        ResourceLocation pick = pool[rand.m_188503_(pool.length)];

        ServerLevel sl = level.m_6018_();
        StructureTemplate template = sl.m_7654_().m_236738_().m_230359_(pick);
        Vec3i size = template.m_163801_();
        // Origins are drawn inside the first 32 blocks of the cell, keeping the structure within
        // that span. Example: width 12 gives maxX 20, offsets 0..19, footprint ending by offset
        // 30. Templates 32 or wider are skipped.
        int maxX = 32 - size.m_123341_();
        int maxZ = 32 - size.m_123343_();
        if (maxX < 1 || maxZ < 1) return;

        for (int attempt = 0; attempt < ATTEMPTS_PER_CELL; attempt++) {
            int wx = chunkPos.m_45604_() + rand.m_188503_(maxX);
            int wz = chunkPos.m_45605_() + rand.m_188503_(maxZ);
            if (!hasClearCentralArea(wx, wz, size)) continue;
            // The nearby-wall test is made from the structure's centre, not its origin.
            if (!wantGrass && !hasWallNearby(wx + size.m_123341_() / 2, wz + size.m_123343_() / 2, NEAR_WALL_RADIUS)) continue;

            int y = wantGrass ? GROUND_Y : GROUND_Y + 1;
            BlockPos pos = new BlockPos(wx, y, wz);
            StructurePlaceSettings settings = new StructurePlaceSettings().m_74392_(false);
            // Flag 2 is passed to the template placement along with the same random source.
            template.m_230328_(level, pos, pos, settings, rand, 2);
            // Carving starts at the structure's top (its y plus height), so wall stone above the
            // footprint is removed while the structure itself is kept.
            carveWallsAbove(level, wx, wz, size, pos.m_123342_() + size.m_123342_());
            return;
        }
    }

    /**
     * Checks a square of half-width at most 3 around the centre; a 12-wide footprint checks 7x7
     * columns, a 4-wide one 5x5. Any wall column rejects the spot.
     */
    private boolean hasClearCentralArea(int wx, int wz, Vec3i size) {
        int cx = wx + size.m_123341_() / 2;
        int cz = wz + size.m_123343_() / 2;
        int halfX = Math.min(3, size.m_123341_() / 2);
        int halfZ = Math.min(3, size.m_123343_() / 2);
        for (int dx = -halfX; dx <= halfX; dx++) {
            for (int dz = -halfZ; dz <= halfZ; dz++) {
                if (isWallColumn(cx + dx, cz + dz)) return false;
            }
        }
        return true;
    }

    /**
     * For each wall column in the footprint, sets air from startY to that column's wall top; no
     * blocks are written for non-wall columns.
     */
    private void carveWallsAbove(net.minecraft.world.level.WorldGenLevel level, int wx, int wz, Vec3i size, int startY) {
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < size.m_123341_(); dx++) {
            for (int dz = 0; dz < size.m_123343_(); dz++) {
                int x = wx + dx;
                int z = wz + dz;
                if (!isWallColumn(x, z)) continue;
                int wallTop = wallTopAt(x, z);
                for (int y = startY; y <= wallTop; y++) {
                    level.m_7731_(mutablePos.m_122178_(x, y, z), air, 2);
                }
            }
        }
    }

    private boolean hasWallNearby(int x, int z, int radius) {
        int step = 3;
        int r2 = radius * radius;
        // Offsets run -14, -11, ..., 13 for radius 14, so the grid is not symmetric, and only
        // points inside the circle are tested.
        for (int dx = -radius; dx <= radius; dx += step) {
            for (int dz = -radius; dz <= radius; dz += step) {
                if (dx * dx + dz * dz <= r2 && isWallColumn(x + dx, z + dz)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState,
                          BiomeManager biomeManager, StructureManager structureManager,
                          ChunkAccess chunk, GenerationStep.Carving step) {}

    @Override
    public void m_6929_(WorldGenRegion region) {}

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState randomState, ChunkAccess chunk) {}

    /**
     * These height constants match the layout: 384 total, ground at 64, minimum at -64.
     */
    @Override public int m_6331_() { return 384; }
    @Override public int m_6337_() { return GROUND_Y; }
    @Override public int m_142062_() { return BEDROCK_Y; }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        // Adds a fixed debug line regardless of position.
        info.add("goodmemories: alpha-farlands");
    }
}
