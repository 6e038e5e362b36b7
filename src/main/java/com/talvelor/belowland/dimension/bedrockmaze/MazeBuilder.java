package com.talvelor.belowland.dimension.bedrockmaze;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.block.ExitDoorBlock;
import com.talvelor.belowland.block.ModBlocks;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places pre-built maze tile structures into a ServerLevel: each maze cell
 * is a .nbt tile dropped in at cell * TILE_SIZE.
 */
public final class MazeBuilder {

    /** World units per maze cell == tile footprint (tiles are 8x8). */
    public static final int TILE_SIZE = 8;
    /** Y of the tile floor. */
    public static final int FLOOR_Y = 100;

    /** Pivot shared by every tile: the centre of the 8x8 footprint. */
    private static final BlockPos ROTATION_PIVOT = new BlockPos(4, 0, 4);

    /** How tall a cleared passage (floor at FLOOR_Y) is, in blocks. */
    private static final int PASSAGE_HEIGHT = 3;

    private MazeBuilder() {}

    /**
     * Build a maze of width x height cells at the origin and return the
     * world-space player spawn position.
     *
     * @param level  the level to build in
     * @param width  maze width in cells (X axis)
     * @param height maze height in cells (Z axis)
     * @param seed   determines the maze layout
     */
    public static BlockPos buildAndPlace(ServerLevel level, int width, int height, long seed) {
        MazeGenerator gen = new MazeGenerator(width, height, seed);
        int startX = 0, startZ = 0;
        gen.generate(startX, startZ);

        // The exit is picked before tiles are placed so the exit cell can receive the exit tile in
        // the same pass.
        int[] exitCell = gen.farthestDeadEnd(startX, startZ);
        int exitX = exitCell[0];
        int exitZ = exitCell[1];

        StructureTemplateManager stm = level.m_215082_();

        int placed = 0;
        int missing = 0;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                Set<Direction> conns = gen.connectionsAt(x, z);
                MazeTiles.Choice choice;
                // The size check keeps the exit tile off a cell with several openings; in that
                // case the ordinary tile is used and the door is added later by the repair step.
                if (x == exitX && z == exitZ && conns.size() == 1) {
                    // Exit cell: a dead end gets the exit tile.
                    choice = MazeTiles.selectExit(conns);
                } else {
                    choice = MazeTiles.select(conns);
                }
                if (placeTile(level, stm, choice, x, z)) {
                    placed++;
                } else {
                    missing++;
                }
            }
        }

        // Missing templates are counted rather than treated as fatal; such cells stay unbuilt, and
        // only the exit route gets repaired geometry.
        Belowland.LOGGER.info("[Belowland] Placed {} maze tiles ({} missing). Exit at cell ({}, {}).",
                placed, missing, exitX, exitZ);

        // Verify / repair the exit path: carve the BFS corridor between tile
        // centres from start to the exit cell and make sure a door exists.
        ensureExitPath(level, gen, startX, startZ, exitX, exitZ);

        // Spawn is the start cell's centre one block above the floor; for cell (0,0) that is (4,
        // 101, 4).
        return new BlockPos(startX * TILE_SIZE + 4, FLOOR_Y + 1, startZ * TILE_SIZE + 4);
    }

    /**
     * Connectivity is guaranteed by the generator (spanning tree, every cell
     * reachable from start). Here we only repair *geometry*: make sure the
     * route between cell centres is walkable (floor + head clearance) and
     * that an exit-door block exists in the exit cell.
     */
    private static void ensureExitPath(ServerLevel level, MazeGenerator gen,
                                       int startX, int startZ, int exitX, int exitZ) {
        List<int[]> path = gen.pathBetween(startX, startZ, exitX, exitZ);
        if (path.isEmpty()) {
            Belowland.LOGGER.error("[Belowland] Maze graph has no start->exit path; this should be impossible.");
            return;
        }

        int carved = 0;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // Walk the cell path, clearing a straight segment between each pair of
        // adjacent cells' world centres.
        int[] prev = null;
        for (int[] cell : path) {
            if (prev != null) {
                // Cell centres sit at cell * 8 + 4; for example cell 3 maps to world 28.
                int ax = prev[0] * TILE_SIZE + TILE_SIZE / 2;
                int az = prev[1] * TILE_SIZE + TILE_SIZE / 2;
                int bx = cell[0] * TILE_SIZE + TILE_SIZE / 2;
                int bz = cell[1] * TILE_SIZE + TILE_SIZE / 2;
                carved += carveSegment(level, mp, ax, az, bx, bz);
            }
            prev = cell;
        }

        // Final leg: last cell centre -> door.
        int cx = exitX * TILE_SIZE + TILE_SIZE / 2;
        int cz = exitZ * TILE_SIZE + TILE_SIZE / 2;

        // Locate (or synthesize) the door so we can route to it.
        BlockPos door = findExitDoor(level, exitX, exitZ);
        boolean synthesized = (door == null);
        if (synthesized) door = fallbackDoorPos(gen, exitX, exitZ);

        // Two axis-aligned legs (X first, then Z) reach the door, because carveSegment only walks
        // straight lines.
        carved += carveSegment(level, mp, cx, cz, door.m_123341_(), cz);
        carved += carveSegment(level, mp, door.m_123341_(), cz, door.m_123341_(), door.m_123343_());

        // Only if the door block is missing do we synthesize one.
        if (synthesized) placeFallbackDoor(level, gen, exitX, exitZ, door);

        if (carved > 0 || synthesized) {
            Belowland.LOGGER.warn("[Belowland] Maze path repair: cleared {} blocks{} along the exit route.",
                    carved, synthesized ? " and placed a fallback exit door" : "");
        } else {
            Belowland.LOGGER.info("[Belowland] Maze exit path verified clear ({} cells).", path.size());
        }
    }

    /** Clear a straight (axis-aligned) segment one block wide, floor..ceiling. */
    private static int carveSegment(ServerLevel level, BlockPos.MutableBlockPos mp,
                                    int x0, int z0, int x1, int z1) {
        int changed = 0;
        // Signum steps one block per axis; with a diagonal input both axes step together, so only
        // axis-aligned segments give a continuous corridor.
        int sx = Integer.signum(x1 - x0);
        int sz = Integer.signum(z1 - z0);
        int x = x0, z = z0;
        while (true) {
            // Floor.
            mp.m_122178_(x, FLOOR_Y, z);
            // The floor is replaced only when it is not solid, so an intact tile floor is left
            // alone and does not count as a change.
            if (!level.m_8055_(mp).m_60804_(level, mp)) {
                level.m_7731_(mp, Blocks.f_50752_.m_49966_(), 2);
                changed++;
            }
            // Air column.
            for (int dy = 1; dy <= PASSAGE_HEIGHT; dy++) {
                mp.m_122178_(x, FLOOR_Y + dy, z);
                BlockState cur = level.m_8055_(mp);
                if (!cur.m_60795_() && !(cur.m_60734_() instanceof ExitDoorBlock)) {
                    level.m_7731_(mp, Blocks.f_50016_.m_49966_(), 2);
                    changed++;
                }
            }
            // The end point is checked after clearing it, so both ends are inclusive and a
            // zero-length segment still clears one column.
            if (x == x1 && z == z1) break;
            x += sx;
            z += sz;
        }
        // A nonzero count means the tiles needed repair, and this is what picks a warn over an
        // info log.
        return changed;
    }

    /** Find an exit-door block within the cell's footprint, or null if absent. */
    private static BlockPos findExitDoor(ServerLevel level, int exitX, int exitZ) {
        int origin = exitX * TILE_SIZE;
        int originZ = exitZ * TILE_SIZE;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // The scan is inclusive up to TILE_SIZE, so it also reads the first column and row of the
        // neighbouring cells.
        for (int x = 0; x <= TILE_SIZE; x++) {
            for (int z = 0; z <= TILE_SIZE; z++) {
                for (int dy = 1; dy <= PASSAGE_HEIGHT + 1; dy++) {
                    mp.m_122178_(origin + x, FLOOR_Y + dy, originZ + z);
                    BlockState st = level.m_8055_(mp);
                    if (st.m_60734_() instanceof ExitDoorBlock) {
                        // The lower half is returned even when the upper half is found first,
                        // giving the caller a consistent base position.
                        return st.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER
                                ? mp.m_7949_() : mp.m_7495_().m_7949_();
                    }
                }
            }
        }
        return null;
    }

    /** Where a fallback door should sit if the structure didn't include one. */
    private static BlockPos fallbackDoorPos(MazeGenerator gen, int exitX, int exitZ) {
        Set<Direction> conns = gen.connectionsAt(exitX, exitZ);
        // Same choice of open side as placeFallbackDoor; the two must match so the door faces the
        // opening at the position computed here.
        Direction openSide = conns.isEmpty() ? Direction.SOUTH : conns.iterator().next();
        Direction wall = openSide.m_122424_();
        // The door goes three blocks from the centre on the wall opposite the opening; with the
        // opening to the south it sits at centre z - 3.
        return new BlockPos(
                exitX * TILE_SIZE + TILE_SIZE / 2 + wall.m_122429_() * 3,
                FLOOR_Y + 1,
                exitZ * TILE_SIZE + TILE_SIZE / 2 + wall.m_122431_() * 3);
    }

    private static void placeFallbackDoor(ServerLevel level, MazeGenerator gen,
                                          int exitX, int exitZ, BlockPos lower) {
        Set<Direction> conns = gen.connectionsAt(exitX, exitZ);
        Direction openSide = conns.isEmpty() ? Direction.SOUTH : conns.iterator().next();
        BlockState d = ModBlocks.EXIT_DOOR.get().m_49966_()
                .m_61124_(DoorBlock.f_52726_, openSide)
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
        // Flag 3 (neighbour update plus client sync) is used for both halves so they link up as a
        // single door.
        level.m_7731_(lower, d, 3);
        level.m_7731_(lower.m_7494_(), d.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    /** Loads the template for this cell's tile and places it. Returns false if missing. */
    private static boolean placeTile(ServerLevel level, StructureTemplateManager stm,
                                     MazeTiles.Choice choice, int cellX, int cellZ) {
        ResourceLocation id = new ResourceLocation("belowland", choice.tile().structureName);
        Optional<StructureTemplate> opt = stm.m_230407_(id);
        if (opt.isEmpty()) {
            Belowland.LOGGER.warn("[Belowland] Missing maze structure: {}", id);
            return false;
        }
        StructureTemplate tpl = opt.get();

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(choice.rotation())
                .m_74377_(Mirror.NONE)
                .m_74385_(ROTATION_PIVOT)
                .m_74392_(true);

        // The tile origin is the cell's min corner at the floor Y; rotating about the 4,0,4 pivot
        // lands local 0..7 on 1..8 along some axes, so the origin is pulled back one block there.
        BlockPos origin = new BlockPos(cellX * TILE_SIZE, FLOOR_Y, cellZ * TILE_SIZE);
        switch (choice.rotation()) {
            case CLOCKWISE_90 -> origin = origin.m_7918_(-1, 0, 0);
            case CLOCKWISE_180 -> origin = origin.m_7918_(-1, 0, -1);
            case COUNTERCLOCKWISE_90 -> origin = origin.m_7918_(0, 0, -1);
            default -> { }
        }
        // Flag 2 sends each placed block to clients.
        tpl.m_230328_(level, origin, origin, settings, level.m_213780_(), 2);
        return true;
    }
}
