package com.talvelor.belowland.dimension.oakhallways;

import com.talvelor.belowland.Belowland;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places the 21-block-stride maze for Oakhallways during chunk feature
 * generation.
 */
public class OakhallwaysMazeFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * Station grid stride, in maze cells.
     * Structure stations are placed only at maze cells whose (cx, cz) coordinates
     * satisfy {@code floorMod(cx - offsetX, STRUCTURE_GRID_STRIDE) == 0} and
     * {@code floorMod(cz - offsetZ, STRUCTURE_GRID_STRIDE) == 0}.
     */
    private static final int STRUCTURE_GRID_STRIDE = 24;

    /** Structure station entries. */
    private static final StructureEntry[] STRUCTURES = new StructureEntry[]{
        new StructureEntry("entitysighting", 6, 6, 8, 8),
        new StructureEntry("starofhope",     11, 13, 16, 16),
    };

    /**
     * 421 is 20 cells of stride 21 plus one closing wall column, so the maze covers X and Z from 0
     * to 420.
     */
    private static final int MAZE_BOUND_X = 421;
    private static final int MAZE_BOUND_Z = 421;

    public OakhallwaysMazeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel  level    = ctx.m_159774_();
        ChunkPos       chunkPos = new ChunkPos(ctx.m_159777_());

        // Chunk bounds in world (block) coordinates
        int minX = chunkPos.m_45604_();
        int minZ = chunkPos.m_45605_();
        int maxX = chunkPos.m_45608_();
        int maxZ = chunkPos.m_45609_();

        // Skip chunks entirely outside the maze area
        if (maxX < 0 || minX >= MAZE_BOUND_X) return false;
        if (maxZ < 0 || minZ >= MAZE_BOUND_Z) return false;

        // The generator is rebuilt per chunk from the world seed, so every chunk derives the same
        // layout for shared walls.
        InfiniteMazeGenerator maze = new InfiniteMazeGenerator(level.m_7328_());

        // ── 1. Place all maze blocks ─────────────────────────────────────────
        placeMazeBlocks(level, maze, minX, minZ, maxX, maxZ);

        // ── 2. Paste each structure that overlaps this chunk ─────────────────
        for (StructureEntry entry : STRUCTURES) {
            placeOverlappingFor(level, entry, minX, minZ, maxX, maxZ);
        }

        return true;
    }

    // ── Block placement ───────────────────────────────────────────────────────

    private static void placeMazeBlocks(WorldGenLevel level,
                                        InfiniteMazeGenerator maze,
                                        int minX, int minZ,
                                        int maxX, int maxZ) {
        final BlockState planks = Blocks.f_50705_.m_49966_();
        final BlockState fence  = Blocks.f_50132_.m_49966_();
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Each cell is 21 blocks: one wall column at inCell 0 and 20 interior columns.
        final int STRIDE = 21;
        final int FLOOR_Y = 64;
        final int FENCE_H = 45;

        for (int x = minX; x <= maxX; x++) {
            // inCell: 0 at wall, 1..20 inside cell
            int inCellX = Math.floorMod(x, STRIDE);
            int cellX   = Math.floorDiv(x, STRIDE);

            for (int z = minZ; z <= maxZ; z++) {
                int inCellZ = Math.floorMod(z, STRIDE);
                int cellZ   = Math.floorDiv(z, STRIDE);

                // ── Floor: always place a single layer at Y = FLOOR_Y ─────────
                pos.m_122178_(x, FLOOR_Y, z);
                // Flag 2 sends the change to clients without neighbour updates, as in the template
                // paste below.
                level.m_7731_(pos, planks, 2);

                // ── Wall columns ──────────────────────────────────────────────
                boolean isVerticalWall   = (inCellX == 0);
                boolean isHorizontalWall = (inCellZ == 0);

                boolean placeFence = false;
                // Corners where a west and a north wall meet are always filled, even around
                // reserved cells.
                if (isVerticalWall && isHorizontalWall) {
                    // Corner pillar: always solid
                    placeFence = true;
                } else if (isVerticalWall) {
                    // West wall of cell (cellX, cellZ)
                    placeFence = x == 0 || x == MAZE_BOUND_X - 1
                            || isWallSolid(maze, cellX, cellZ, Direction.WEST);
                } else if (isHorizontalWall) {
                    // North wall of cell (cellX, cellZ)
                    placeFence = z == 0 || z == MAZE_BOUND_Z - 1
                            || isWallSolid(maze, cellX, cellZ, Direction.NORTH);
                }

                // Fence columns occupy Y 65 through 109, directly on the floor.
                if (placeFence) {
                    for (int h = 1; h <= FENCE_H; h++) {
                        pos.m_122178_(x, FLOOR_Y + h, z);
                        level.m_7731_(pos, fence, 2);
                    }
                }
            }
        }
    }

    /**
     * Returns true iff the wall on the {@code wallSide} face of cell {@code (cellX, cellZ)}
     * should contain fence blocks.
     *
     * <p>A wall is solid when:
     * <ul>
     *   <li>Neither participating cell is a structure-reserved passthrough.</li>
     *   <li>{@link InfiniteMazeGenerator#isEdgeOpen} reports the adjacent pair is NOT connected.</li>
     * </ul>
     */
    private static boolean isWallSolid(InfiniteMazeGenerator maze,
                                       int cellX, int cellZ,
                                       Direction wallSide) {
        // Cells reserved for structure stations of any type are passthrough.
        if (isReservedCell(cellX, cellZ)) return false;

        // Check the neighbour on wallSide
        int neighbourX = cellX + wallSide.m_122429_();
        int neighbourZ = cellZ + wallSide.m_122431_();
        if (isReservedCell(neighbourX, neighbourZ)) return false;

        return !maze.isEdgeOpen(cellX, cellZ, wallSide);
    }

    /**
     * Returns {@code true} if {@code (cx, cz)} is the station anchor for any
     * structure in {@link #STRUCTURES}.
     * <p>
     * A cell qualifies when it lies on the station grid:
     * {@code floorMod(cx - offsetX, STRUCTURE_GRID_STRIDE) == 0} AND
     * {@code floorMod(cz - offsetZ, STRUCTURE_GRID_STRIDE) == 0} for some
     * {@link StructureEntry} in {@link #STRUCTURES}.
     * <p>
     * Using {@code floorMod} claims correct negative-quadrant cells too.
     * The origin cell {@code (0, 0)} is also reserved.
     */
    private static boolean isReservedCell(int cx, int cz) {
        // The origin cell is always reserved but never gets a structure pasted.
        if (cx == 0 && cz == 0) return true;
        for (StructureEntry entry : STRUCTURES) {
            // floorMod keeps the grid test correct for negative cells, e.g. cx = -16 with offset 8
            // gives floorMod(-24, 24) == 0.
            if (Math.floorMod(cx - entry.offsetX, STRUCTURE_GRID_STRIDE) == 0
                    && Math.floorMod(cz - entry.offsetZ, STRUCTURE_GRID_STRIDE) == 0) {
                return true;
            }
        }
        return false;
    }

    // ── Structure overlapping placement ───────────────────────────────────────

    private static void placeOverlappingFor(WorldGenLevel level,
                                            StructureEntry entry,
                                            int chunkMinX, int chunkMinZ,
                                            int chunkMaxX, int chunkMaxZ) {
        // Must equal the cell size used by placeMazeBlocks or structures drift off the cell grid.
        final int STRIDE  = 21;
        // One block above the floor, so templates sit on the planks.
        final int FLOOR_Y = 65;

        // Centering offset inside the cell
        int centeringOffsetX = 1 + (20 - entry.sizeX) / 2;
        int centeringOffsetZ = 1 + (20 - entry.sizeZ) / 2;

        // Range of cell indices whose structure might touch [chunkMinX, chunkMaxX]
        // A structure anchored at cell (cx,cz) spans world X from:
        //   cx*STRIDE + centeringOffsetX  →  cx*STRIDE + centeringOffsetX + sizeX - 1
        int cxMin = Math.floorDiv(chunkMinX - centeringOffsetX - entry.sizeX + 1, STRIDE);
        int cxMax = Math.floorDiv(chunkMaxX - centeringOffsetX, STRIDE);
        int czMin = Math.floorDiv(chunkMinZ - centeringOffsetZ - entry.sizeZ + 1, STRIDE);
        int czMax = Math.floorDiv(chunkMaxZ - centeringOffsetZ, STRIDE);

        // Restrict iteration to cells that lie on the station stride grid
        // so we never place structures between allowed anchors.
        // offsetX/Z are the reference anchor (also on the grid by definition).
        int startCx = nextOnGrid(cxMin, STRUCTURE_GRID_STRIDE, entry.offsetX);
        int endCx   = prevOnGrid(cxMax, STRUCTURE_GRID_STRIDE, entry.offsetX);
        int startCz = nextOnGrid(czMin, STRUCTURE_GRID_STRIDE, entry.offsetZ);
        int endCz   = prevOnGrid(czMax, STRUCTURE_GRID_STRIDE, entry.offsetZ);

        // With the origin cell excluded, only the starofhope anchor at cell 16,16, world X and Z
        // 336..346, falls inside the 0..420 maze.
        if (startCx > endCx || startCz > endCz) return; // no grid-aligned overlap

        // Lazy-load template on first use
        StructureTemplate template = null;

        for (int cx = startCx; cx <= endCx; cx += STRUCTURE_GRID_STRIDE) {
            for (int cz = startCz; cz <= endCz; cz += STRUCTURE_GRID_STRIDE) {
                // Skip (0, 0) — the origin cell is reserved
                if (cx == 0 && cz == 0) continue;

                // World position of this cell's origin
                int worldX = cx * STRIDE;
                int worldZ = cz * STRIDE;

                // The template is fetched once per entry and per chunk, and only when some anchor
                // actually overlaps.
                if (template == null) {
                    // Load the NBT template from the structure template manager
                    StructureTemplateManager manager = level.m_6018_().m_215082_();
                    Optional<StructureTemplate> opt = manager.m_230407_(
                            new ResourceLocation("belowland", entry.name));
                    if (opt.isEmpty()) {
                        Belowland.LOGGER.warn("[Belowland] Missing structure: {}:{}",
                                "belowland", entry.name);
                        // A missing template skips every anchor of this entry in this chunk; other
                        // entries still place.
                        return; // abandon all placements
                    }
                    template = opt.get();
                }

                // World-space insertion origin
                BlockPos insertPos = new BlockPos(
                        worldX + centeringOffsetX,
                        FLOOR_Y,
                        worldZ + centeringOffsetZ
                );

                // Clip to the current chunk bounds to avoid boundary artifacts
                BoundingBox chunkBox = new BoundingBox(
                        chunkMinX, level.m_141937_(), chunkMinZ,
                        chunkMaxX, level.m_151558_(), chunkMaxZ
                );

                StructurePlaceSettings settings = new StructurePlaceSettings()
                        .m_74379_(Rotation.NONE)
                        .m_74377_(Mirror.NONE)
                        .m_74392_(true)
                        .m_74381_(chunkBox);

                template.m_230328_(
                        level,
                        insertPos,
                        insertPos,
                        settings,
                        level.m_213780_(),
                        2  // update clients only (no neighbour updates)
                );
            }
        }
    }

    // ── Grid-alignment helpers ──────────────────────────────────────────────────

    /**
     * Returns the smallest {@code n'} ≥ {@code n} such that
     * {@code floorMod(n' - offset, stride) == 0}.
     *
     * <p>Example: {@code nextOnGrid(5, 24, 8)} → {@code 8}  ({@code floorMod(0,24)==0}).<br>
     * Example: {@code nextOnGrid(9, 24, 8)} → {@code 32} ({@code floorMod(24,24)==0}).
     */
    private static int nextOnGrid(int n, int stride, int offset) {
        // ceilDiv rounds toward larger values for negative inputs too, e.g. nextOnGrid(-30, 24, 8)
        // gives ceil(-38 / 24) = -1, so -16.
        return ceilDiv(n - offset, stride) * stride + offset;
    }

    /**
     * Returns the largest {@code n'} ≤ {@code n} such that
     * {@code floorMod(n' - offset, stride) == 0}.
     *
     * <p>Example: {@code prevOnGrid(13, 24, 8)} → {@code 8}  ({@code floorMod(0,24)==0}).<br>
     * Example: {@code prevOnGrid(41, 24, 8)} → {@code 32} ({@code floorMod(24,24)==0}).
     */
    private static int prevOnGrid(int n, int stride, int offset) {
        return Math.floorDiv(n - offset, stride) * stride + offset;
    }

    /** Integer ceiling division for possibly-negative numerators. */
    private static int ceilDiv(int a, int b) {
        // floorDiv of the negated numerator, negated back, gives the ceiling; ceilDiv(-38, 24) =
        // -floorDiv(38, 24) = -1.
        return -Math.floorDiv(-a, b);
    }

    // ── Private data types ────────────────────────────────────────────────────

    /**
     * Metadata for a single structure placed at grid-aligned cell anchors.
     *
     * @param name           NBT template name (also used as structure key).
     * @param sizeX          Template length on cell-interior X.
     * @param sizeZ          Template length on cell-interior Z.
     * @param offsetX        X cell coordinate of the reference station.
     * @param offsetZ        Z cell coordinate of the reference station.
     */
    private record StructureEntry(String name, int sizeX, int sizeZ, int offsetX, int offsetZ) {}
}
