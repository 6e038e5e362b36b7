package com.talvelor.belowland.dimension.oakhallways;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.bedrockmaze.MazeGenerator;
import com.talvelor.belowland.entity.KolossosEntity;
import com.talvelor.belowland.entity.ModEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Builds the oakhallways maze into a level.
 *
 * Geometry per cell:
 *   - Interior: 20x20 hallway (oak plank floor at y=64, fence walls up to y=109).
 *   - Walls between cells: 1-block column of oak fence along the shared boundary.
 *   - Outer border: same fence ring around the whole maze.
 *   - Top layer (y=110): full bedrock ceiling.
 *
 * Special structures (start chamber, exits, StarOfHope) are stamped from NBT templates in the
 * "belowland" namespace.
 */
public final class OakhallwaysBuilder {

    private OakhallwaysBuilder() {}

    public static final int HALLWAY = 20;
    public static final int WALL_THICKNESS = 1;
    public static final int STRIDE = HALLWAY + WALL_THICKNESS;      // 21

    public static final int FENCE_HEIGHT = 45;
    public static final int FLOOR_Y = 64;
    public static final int CEILING_Y = 110;
    public static final int KNOCK_OFF_Y = 110;

    /** Path-block distance between consecutive exit structures. */
    public static final int EXIT_INTERVAL = 1000;

    /**
     * StarOfHope placement: 3 cells away from spawn along the BFS shortest path.
     */
    private static final int STAR_OF_HOPE_HOPS = 3;

    /**
     * Scare-Kolossos spawn distance from the player's spawn cell. Euclidean distance in cells so
     * the spawn ring around the start is roughly circular. 300 blocks => 300/21 ~= 14.29 cells,
     * rounded up to a whole cell.
     */
    private static final int SCARE_DISTANCE_BLOCKS = 300;

    /**
     * Engaged-phase Kolossos distance in blocks from the bow-holder, in a random direction.
     */
    private static final int ENGAGED_SPAWN_DISTANCE = 100;

    /**
     * Distance in blocks from the maze spawnPos, in a random direction, that the Kolossos is moved
     * to when all players in the dimension are down.
     */
    private static final int RESPAWN_GRACE_DISTANCE = 200;

    /**
     * Starter chamber structure NBT name.
     */
    private static final String START_STRUCT = "oakhallways_start";

    /**
     * Footprint of the starter chamber. Used to center the footprint within the cell.
     */
    private static final int START_SIZE_X = 16;
    private static final int START_SIZE_Z = 15;

    /**
     * Exit structure NBT name.
     */
    private static final String EXIT_STRUCT = "oakhallways_exitstructure";
    /** Must match the .nbt bounds. */
    private static final int EXIT_SIZE_X = 15;
    private static final int EXIT_SIZE_Z = 11;

    /**
     * StarOfHope structure NBT name and footprint. Placed centered in its cell, 1 block above the
     * floor.
     */
    private static final String STAR_OF_HOPE_STRUCT = "starofhope";
    private static final int STAR_OF_HOPE_SIZE_X = 11;
    private static final int STAR_OF_HOPE_SIZE_Z = 13;

    /**
     * Build and place the maze into the level.
     *
     * @param seed used for the MazeGenerator.
     * @return The spawn position: above the bedrock marker of the start structure, or the start
     *         cell center if no marker was found.
     */
    public static BlockPos buildAndPlace(ServerLevel level, int width, int height, long seed) {
        MazeGenerator gen = new MazeGenerator(width, height, seed);
        int sx = width / 2, sz = height / 2;
        gen.generate(sx, sz);

        BlockState bedrock = Blocks.f_50752_.m_49966_();
        BlockState planks = Blocks.f_50705_.m_49966_();
        BlockState fence = Blocks.f_50132_.m_49966_();

        // One extra wall column closes the far edge: cell c occupies blocks c * 21 + 1 to c * 21 +
        // 20, and the fence sits at c * 21. Width 20 gives 421 blocks.
        int totalX = width * STRIDE + WALL_THICKNESS;
        int totalZ = height * STRIDE + WALL_THICKNESS;

        // Load all chunks in the maze bounds before writing any blocks.
        ServerChunkCache cache = level.m_7726_();
        // Chunk indices use the last block of each axis, so a 20-cell axis (20 * 21 + 1 = 421
        // blocks, last index 420) ends at chunk 420 >> 4 = 26, giving 27 chunks per axis and 729
        // futures in all.
        int toCX = (totalX - 1) >> 4, toCZ = (totalZ - 1) >> 4;
        List<CompletableFuture<?>> pending = new ArrayList<>((toCX + 1) * (toCZ + 1));
        for (int cx = 0; cx <= toCX; cx++) {
            for (int cz = 0; cz <= toCZ; cz++) {
                pending.add(cache.m_8431_(cx, cz, ChunkStatus.f_62326_, true));
            }
        }
        CompletableFuture<?> all = CompletableFuture.allOf(pending.toArray(new CompletableFuture[0]));
        // This loop blocks the calling thread until every maze chunk is loaded, so the block
        // writes that follow never land in an unloaded chunk.
        while (!all.isDone()) {
            if (!cache.m_8466_()) {
                // If there's nothing to process immediately, yield briefly instead of busy-spinning.
                LockSupport.parkNanos(100_000L); // 0.1ms
            }
        }

        // ---- Floor: y=FLOOR_Y is oak planks everywhere
        // ---- Ceiling: y=CEILING_Y is bedrock everywhere
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = 0; x < totalX; x++) {
            for (int z = 0; z < totalZ; z++) {
                pos.m_122178_(x, FLOOR_Y, z);
                level.m_7731_(pos, planks, 18); // UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE
                pos.m_122178_(x, CEILING_Y, z);
                level.m_7731_(pos, bedrock, 18);
            }
        }

        // ---- Walls between cells
        // Iterate every vertical/horizontal wall segment; if no passage between the flanking cells,
        // stamp 1-block-thick fence from y=FLOOR_Y+1 to FLOOR_Y+FENCE_HEIGHT inclusive.
        // Vertical walls (separate cells along x): blocks a connection between (cx,cz) and (cx+1,cz)
        for (int cx = 0; cx <= width; cx++) {
            int wallX = cx * STRIDE;
            for (int cz = 0; cz < height; cz++) {
                // Only inner boundaries can open. Each shared wall is checked from its west cell
                // looking EAST, so one boundary is never tested from both sides.
                boolean opening = cx > 0 && cx < width
                        && gen.connectionsAt(cx - 1, cz).contains(Direction.EAST);
                // Corner post of the wall segment is always fenced.
                fenceColumn(level, pos, wallX, cz * STRIDE, fence);
                // Interior of the wall segment is columns cz*STRIDE+1 .. cz*STRIDE+HALLWAY; skip
                // them if this wall has an opening. The maze outer walls (cx == 0 or cx == width)
                // never have one.
                for (int dz = 1; dz <= HALLWAY; dz++) {
                    if (!opening) {
                        fenceColumn(level, pos, wallX, cz * STRIDE + dz, fence);
                    }
                }
            }
            // Also stamp the maze-end corner post (cz == height).
            fenceColumn(level, pos, wallX, height * STRIDE, fence);
        }
        // Horizontal walls (separate cells along z)
        for (int cz = 0; cz <= height; cz++) {
            int wallZ = cz * STRIDE;
            for (int cx = 0; cx < width; cx++) {
                // Each shared wall is checked from its north cell looking SOUTH, as in the
                // vertical pass.
                boolean opening = cz > 0 && cz < height
                        && gen.connectionsAt(cx, cz - 1).contains(Direction.SOUTH);
                // This pass skips dx = 0, because the vertical loop already placed every post at x
                // = cx * 21 for cx = 0..width, including the far edge.
                for (int dx = 1; dx <= HALLWAY; dx++) {
                    if (!opening) {
                        fenceColumn(level, pos, cx * STRIDE + dx, wallZ, fence);
                    }
                }
                // Corner posts are already covered by the vertical-wall loop (cx == 0..width inclusive)
            }
        }

        // ---- Structures: place starter, exits along the path, then StarOfHope
        StructureTemplateManager stm = level.m_215082_();

        // Spawn via footprint-aware block scan: find bedrock at y=FLOOR_Y within the structure
        // footprint and spawn above the centroid of those blocks.
        BlockPos startOrigin = cellOrigin(sx, sz, START_SIZE_X, START_SIZE_Z);
        // The start structure must be placed before the bedrock scan, because the spawn is read
        // back from the blocks it stamped.
        boolean startPlaced = placeStructure(level, stm, START_STRUCT, startOrigin);
        // If the template is missing, no scan runs and the cell-centre fallback below is used.
        BlockPos spawn = startPlaced ? findBedrockSpawn(level, startOrigin, START_SIZE_X, START_SIZE_Z) : null;
        if (spawn == null) {
            Belowland.LOGGER.warn("[Belowland] {} missing or had no bedrock marker; falling back to cell center.", START_STRUCT);
            // The offset +10 is the 10th of the cell's 20 interior blocks (c * 21 + 1 .. c * 21 +
            // 20), one block short of the true centre on each axis.
            spawn = new BlockPos(sx * STRIDE + 10, FLOOR_Y + 1, sz * STRIDE + 10);
        }

        // Walk the BFS path; place one exit every EXIT_INTERVAL path-blocks.
        int exits = placeExitsAlongPath(level, stm, gen, width, height, sx, sz);
        // StarOfHope: STAR_OF_HOPE_HOPS cells from spawn along shortest BFS path
        int[] starCell = findCellAtDistance(gen, width, height, sx, sz, STAR_OF_HOPE_HOPS);
        // The origin is raised one block so the template sits on top of the plank floor. With an
        // 11x13 footprint the offsets are (20 - 11) / 2 = 4 and (20 - 13) / 2 = 3.
        BlockPos starOrigin = cellOrigin(starCell[0], starCell[1], STAR_OF_HOPE_SIZE_X, STAR_OF_HOPE_SIZE_Z).m_7494_();
        boolean starPlaced = placeStructure(level, stm, STAR_OF_HOPE_STRUCT, starOrigin);
        if (starPlaced) {
            Belowland.LOGGER.info("[Belowland] Close StarOfHope at cell ({},{}) - ~{} path-blocks from spawn.",
                    starCell[0], starCell[1], STAR_OF_HOPE_HOPS * STRIDE);
        }

        // Scare-Kolossos spawn target - pin a cell at Euclidean distance ~SCARE_DISTANCE_BLOCKS
        // from the start cell and persist it in OakhallwaysData so later spawns use the same spot.
        int scareCellRadius = (int) Math.ceil(SCARE_DISTANCE_BLOCKS / (double) STRIDE);
        int[] scareCell = findCellAtEuclideanDistance(gen, width, height, sx, sz, scareCellRadius);
        BlockPos scarePos = new BlockPos(scareCell[0] * STRIDE + 10, FLOOR_Y + 1, scareCell[1] * STRIDE + 10);
        OakhallwaysData data = level.m_8895_().m_164861_(OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
        // The stored scare position is written on every build, so each rebuild replaces the
        // previous target.
        data.setScareSpawnPos(scarePos);
        Belowland.LOGGER.info("[Belowland] Scare-Kolossos spawn pinned to cell ({},{}) = {} (~{}b Euclidean from start).",
                scareCell[0], scareCell[1], scarePos,
                (int) (Math.hypot(scareCell[0] - sx, scareCell[1] - sz) * STRIDE));

        Belowland.LOGGER.info("[Belowland] Built oakhallways: {}x{} cells, start cell ({},{}), {} exit(s), spawn at {}.",
                width, height, sx, sz, exits, spawn);
        return spawn;
    }

    /**
     * Spawn the single scare-phase Kolossos at the stored scare-target unless the Kolossos is
     * defeated, the scare is done, or a Kolossos was already spawned.
     */
    public static void spawnBossIfAbsent(ServerLevel level) {
        OakhallwaysData data = level.m_8895_().m_164861_(OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
        // The checks run in this order: defeated, then scare done, then already spawned. Any one
        // of them stops the spawn, so their order only affects which return is taken.
        if (data.isKolossosDefeated()) return;
        // Once the scare-Kolossos is done, this path no longer creates fresh ones.
        if (data.isKolossosScareDone()) return;
        // Already spawned (scare OR engaged): only one Kolossos in-dimension at a time.
        // The engaged-phase flow sets this flag too.
        if (data.isKolossosSpawned()) return;

        BlockPos pos = data.getScareSpawnPos();
        // A stored position equal to the origin constant is treated as "never set".
        if (pos.equals(BlockPos.f_121853_)) {
            // Legacy save without a stored position; fallback so we don't spawn at 0,0,0.
            int sx = 10, sz = 10;
            // The fallback is cell (11, 10): the +1 shifts one cell east of (10, 10), and +10
            // steps into the hallway.
            pos = new BlockPos((sx + 1) * STRIDE + 10, FLOOR_Y + 1, sz * STRIDE + 10);
            Belowland.LOGGER.info("[Belowland] scareSpawnPos not stored (legacy save); using default {}.", pos);
        }

        // Because spawnKolossosAt also returns true when a live Kolossos already exists, the
        // spawned flag is set in that case too.
        if (spawnKolossosAt(level, pos, true)) {
            data.setKolossosSpawned(true);
            Belowland.LOGGER.info("[Belowland] Scare-Kolossos spawned at {}.", pos);
        }
    }

    /**
     * Finds-or-spawns the engaged-phase Kolossos near the bow-holder.
     *
     * <ul>
     *   <li><b>Existing non-defeated Kolossos present</b> - teleport it to a fresh spawn
     *      position ({@link #ENGAGED_SPAWN_DISTANCE} blocks from the bow-holder) instead of
     *      discarding the entity.</li>
     *   <li><b>No Kolossos present</b> - spawn a fresh one at the same radial offset and set
     *      the engaged flags.</li>
     * </ul>
     *
     * Also moves the forced chunk to the new position.
     */
    public static void spawnEngagedKolossos(ServerLevel level, ServerPlayer anchor) {
        OakhallwaysData data = level.m_8895_().m_164861_(OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
        if (data.isKolossosDefeated()) return;
        // Already placed for this engaged cycle - don't re-roll the position.
        if (data.isKolossosEngagedSpawned()) return;

        // Random direction at ENGAGED_SPAWN_DISTANCE from the anchor, snapped to the cell under
        // that offset.
        double angle = level.m_213780_().m_188500_() * 2.0 * Math.PI;
        // For example, an angle of 0 gives dx = 100 and dz = 0, and an angle of PI/2 gives dx = 0
        // and dz = 100 (cos rounds to 0).
        int dx = (int) Math.round(Math.cos(angle) * ENGAGED_SPAWN_DISTANCE);
        int dz = (int) Math.round(Math.sin(angle) * ENGAGED_SPAWN_DISTANCE);

        BlockPos here = anchor.m_20183_();
        int worldX = here.m_123341_() + dx;
        int worldZ = here.m_123343_() + dz;
        // Snap to the cell-centre so the spawn lands in a hallway (not on a wall seam).
        int cellX = Math.floorDiv(worldX, STRIDE);
        int cellZ = Math.floorDiv(worldZ, STRIDE);
        // Clamp to cells 0..19 if the radial offset lands off-map.
        cellX = Math.max(0, Math.min(19, cellX));
        cellZ = Math.max(0, Math.min(19, cellZ));
        // Snapping to a cell means the final distance from the anchor only approximates
        // ENGAGED_SPAWN_DISTANCE.
        BlockPos pos = new BlockPos(cellX * STRIDE + 10, FLOOR_Y + 1, cellZ * STRIDE + 10);

        KolossosEntity existing = findExistingKolossos(level);
        if (existing != null) {
            // Teleport the Kolossos rather than discarding it. Load and force the target chunk
            // first.
            long oldForced = data.getKolossosForcedChunk();
            // If no chunk is recorded yet, the Kolossos's current chunk is treated as the forced
            // one, so that chunk is released after the move.
            if (oldForced == ChunkPos.f_45577_) {
                oldForced = ChunkPos.m_45589_(
                        existing.m_20183_().m_123341_() >> 4,
                        existing.m_20183_().m_123343_() >> 4);
            }
            int chunkX = pos.m_123341_() >> 4;
            int chunkZ = pos.m_123343_() >> 4;
            // The target chunk is loaded and forced before the teleport, so the entity arrives in
            // a loaded chunk.
            level.m_6325_(chunkX, chunkZ);
            level.m_8602_(chunkX, chunkZ, true);
            existing.teleportForEngagedPhase(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            existing.setScarePhase(false);
            long newForced = ChunkPos.m_45589_(chunkX, chunkZ);
            // The old chunk is released only when it differs from the new one. Releasing an
            // identical chunk would unforce the boss's own chunk.
            if (oldForced != newForced) {
                level.m_8602_(ChunkPos.m_45592_(oldForced), ChunkPos.m_45602_(oldForced), false);
            }
            data.setKolossosForcedChunk(newForced);
            // Both flags are set, so spawnBossIfAbsent and later engaged calls return early.
            data.setKolossosEngagedSpawned(true);
            data.setKolossosSpawned(true);
            Belowland.LOGGER.info("[Belowland] Kolossos teleported to {} - {}b from bow-holder {}.",
                    pos, ENGAGED_SPAWN_DISTANCE, anchor.m_7755_().getString());
        } else {
            // No loaded Kolossos. spawnKolossosAt does its own duplicate check; set flags only if
            // the spawn succeeded.
            Belowland.LOGGER.warn("[Belowland] Engaged-phase: no Kolossos entity present - spawning fresh.");
            if (spawnKolossosAt(level, pos, false)) {
                data.setKolossosSpawned(true);
                data.setKolossosEngagedSpawned(true);
                Belowland.LOGGER.info("[Belowland] Fallback engaged-Kolossos spawned at {}.", pos);
            }
        }
    }

    /**
     * Move an existing non-defeated Kolossos to a cell ~{@link #RESPAWN_GRACE_DISTANCE} blocks from
     * the maze respawn point, in a random direction, and move its forced chunk along with it.
     *
     * Does nothing if no Kolossos is loaded in the level.
     */
    public static void teleportKolossosAwayFromRespawn(ServerLevel level) {
        OakhallwaysData data = level.m_8895_().m_164861_(OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
        if (data.isKolossosDefeated()) return;
        KolossosEntity k = findExistingKolossos(level);
        if (k == null) return;

        // The spawn position comes from saved data here, not from buildAndPlace's return value.
        BlockPos respawn = data.getSpawnPos();
        double angle = level.m_213780_().m_188500_() * 2.0 * Math.PI;
        int worldX = respawn.m_123341_() + (int) Math.round(Math.cos(angle) * RESPAWN_GRACE_DISTANCE);
        int worldZ = respawn.m_123343_() + (int) Math.round(Math.sin(angle) * RESPAWN_GRACE_DISTANCE);
        int cellX = Math.max(0, Math.min(19, Math.floorDiv(worldX, STRIDE)));
        int cellZ = Math.max(0, Math.min(19, Math.floorDiv(worldZ, STRIDE)));
        BlockPos pos = new BlockPos(cellX * STRIDE + 10, FLOOR_Y + 1, cellZ * STRIDE + 10);

        long oldForced = data.getKolossosForcedChunk();
        // As in spawnEngagedKolossos, a missing record falls back to the entity's current chunk.
        if (oldForced == ChunkPos.f_45577_) {
            oldForced = ChunkPos.m_45589_(
                    k.m_20183_().m_123341_() >> 4,
                    k.m_20183_().m_123343_() >> 4);
        }
        int newChunkX = pos.m_123341_() >> 4;
        int newChunkZ = pos.m_123343_() >> 4;
        level.m_6325_(newChunkX, newChunkZ);
        level.m_8602_(newChunkX, newChunkZ, true);
        k.teleportForEngagedPhase(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        long newForced = ChunkPos.m_45589_(newChunkX, newChunkZ);
        if (oldForced != newForced) {
            level.m_8602_(ChunkPos.m_45592_(oldForced), ChunkPos.m_45602_(oldForced), false);
        }
        // The engaged and spawned flags are left untouched, because the same entity persists.
        data.setKolossosForcedChunk(newForced);
        Belowland.LOGGER.info("[Belowland] All oakhallways players down - Kolossos reset to {} (~{}b from respawn {}).",
                pos, RESPAWN_GRACE_DISTANCE, respawn);
    }

    /**
     * Scan the level's loaded entities for a non-removed, non-defeated Kolossos.
     */
    private static KolossosEntity findExistingKolossos(ServerLevel level) {
        for (Entity e : level.m_8583_()) {
            // Removed or defeated instances are ignored, so a dying boss does not block a new
            // spawn.
            if (e instanceof KolossosEntity k && !k.m_213877_() && !k.isDefeated()) return k;
        }
        return null;
    }

    // ===== Post-kill exit structure =====

    /**
     * Stamps the exit structure centered on the cell containing {@code anchor} (clamped to cells
     * 0..19).
     *
     * @return true if the template was found and placed
     */
    public static boolean spawnExitStructureAt(ServerLevel level, BlockPos anchor) {
        int cellX = Math.floorDiv(anchor.m_123341_(), STRIDE);
        int cellZ = Math.floorDiv(anchor.m_123343_(), STRIDE);
        cellX = Math.max(0, Math.min(19, cellX));
        cellZ = Math.max(0, Math.min(19, cellZ));
        BlockPos origin = cellOrigin(cellX, cellZ, EXIT_SIZE_X, EXIT_SIZE_Z).m_7494_();
        StructureTemplateManager stm = level.m_215082_();
        boolean placed = placeStructure(level, stm, EXIT_STRUCT, origin);
        if (placed) {
            Belowland.LOGGER.info("[Belowland] Exit structure stamped at cell ({},{}) for Kolossos defeat.", cellX, cellZ);
        }
        return placed;
    }

    /**
     * Spawn a Kolossos entity at {@code pos}. Guards against double-spawn by scanning for any
     * existing {@link KolossosEntity}; returns true without spawning if one is found.
     *
     * Force-loads the chunk containing {@code pos} and releases the previously forced Kolossos
     * chunk, if it differs.
     *
     * @param isScarePhase see {@link KolossosEntity#setScarePhase(boolean)}.
     */
    private static boolean spawnKolossosAt(ServerLevel level, BlockPos pos, boolean isScarePhase) {
        if (findExistingKolossos(level) != null) {
            Belowland.LOGGER.info("[Belowland] Kolossos already present - refusing to spawn a duplicate.");
            // This returns true without spawning. Callers treat an existing boss as success and
            // set their flags.
            return true;
        }
        int chunkX = pos.m_123341_() >> 4;
        int chunkZ = pos.m_123343_() >> 4;
        // Load the target chunk before spawning.
        level.m_6325_(chunkX, chunkZ);

        KolossosEntity k = ModEntities.KOLOSSOS.get().m_20615_(level);
        if (k == null) {
            Belowland.LOGGER.warn("[Belowland] Failed to instantiate Kolossos.");
            return false;
        }
        // Set the phase before the entity joins the level.
        k.setScarePhase(isScarePhase);
        k.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
        k.m_20334_(0, 0, 0);
        k.f_19789_ = 0f;
        // finalizeSpawn with STRUCTURE as the spawn type.
        k.m_6518_(level, level.m_6436_(pos), MobSpawnType.STRUCTURE, null, null);
        level.m_7967_(k);

        // Force this Kolossos's spawn chunk so the boss stays loaded regardless of where the
        // players are.
        level.m_8602_(chunkX, chunkZ, true);
        OakhallwaysData data = level.m_8895_().m_164861_(OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
        long prev = data.getKolossosForcedChunk();
        long now = ChunkPos.m_45589_(chunkX, chunkZ);
        if (prev != ChunkPos.f_45577_ && prev != now) {
            level.m_8602_(ChunkPos.m_45592_(prev), ChunkPos.m_45602_(prev), false);
        }
        data.setKolossosForcedChunk(now);

        // This check only logs a warning. The spawn has already happened and the method returns
        // true either way.
        BlockState atFeet = level.m_8055_(pos);
        BlockState atFloor = level.m_8055_(pos.m_7495_());
        if (!atFeet.m_60795_() || !atFloor.m_60713_(Blocks.f_50705_)) {
            Belowland.LOGGER.warn("[Belowland] Kolossos spawn at {} looks off - feet={}, floor={}; spawning anyway.",
                    pos, atFeet, atFloor);
        }
        return true;
    }

    /**
     * BFS from (sx, sz) through the maze and return the first visited cell at least {@code target}
     * hops away, or the start cell if none is reachable.
     */
    private static int[] findCellAtDistance(MazeGenerator gen, int width, int height, int sx, int sz, int target) {
        int[][] dist = new int[width][height];
        for (int[] row : dist) Arrays.fill(row, -1);
        dist[sx][sz] = 0;
        Deque<int[]> q = new ArrayDeque<>();
        q.add(new int[]{sx, sz});
        while (!q.isEmpty()) {
            int[] cur = q.poll();
            int cx = cur[0], cz = cur[1];
            // Cells are checked when dequeued, so BFS order returns a cell exactly target hops
            // away (the first such cell in queue order), never one farther.
            if (dist[cx][cz] >= target) return new int[]{cx, cz};
            for (Direction d : gen.connectionsAt(cx, cz)) {
                int nx = cx + d.m_122429_(), nz = cz + d.m_122431_();
                // Bounds are checked even though connections should stay inside the grid, so an
                // outer-edge connection cannot index out of range.
                if (nx < 0 || nx >= width || nz < 0 || nz >= height) continue;
                if (dist[nx][nz] >= 0) continue;
                dist[nx][nz] = dist[cx][cz] + 1;
                q.add(new int[]{nx, nz});
            }
        }
        return new int[]{sx, sz}; // fallback: stay on start cell
    }

    /**
     * BFS through the maze and pick the first reachable cell whose EUCLIDEAN cell-distance from the
     * start is {@code >= targetCells}. If no cell in the maze reaches that radius, return the
     * farthest reachable cell instead.
     */
    private static int[] findCellAtEuclideanDistance(MazeGenerator gen, int width, int height, int sx, int sz, int targetCells) {
        // Squared distances avoid square roots. For a radius of 15 cells, the target is 225, so
        // cell offset (9, 12) qualifies (81 + 144 = 225).
        int targetSq = targetCells * targetCells;
        int[][] visited = new int[width][height];
        for (int[] row : visited) Arrays.fill(row, -1);
        visited[sx][sz] = 0;
        Deque<int[]> q = new ArrayDeque<>();
        q.add(new int[]{sx, sz});
        // The fallback starts at the start cell, so an isolated start returns itself.
        int[] farthest = {sx, sz};
        int farthestDistSq = -1;
        while (!q.isEmpty()) {
            int[] cur = q.poll();
            int cx = cur[0], cz = cur[1];
            int ddx = cx - sx, ddz = cz - sz;
            int distSq = ddx * ddx + ddz * ddz;
            // BFS order means the chosen cell is the one closest by path among all cells that
            // reach the radius, not the one closest by straight line.
            if (distSq >= targetSq) return new int[]{cx, cz};
            if (distSq > farthestDistSq) { farthestDistSq = distSq; farthest = new int[]{cx, cz}; }
            for (Direction d : gen.connectionsAt(cx, cz)) {
                int nx = cx + d.m_122429_(), nz = cz + d.m_122431_();
                if (nx < 0 || nx >= width || nz < 0 || nz >= height) continue;
                if (visited[nx][nz] >= 0) continue;
                visited[nx][nz] = visited[cx][cz] + 1;
                q.add(new int[]{nx, nz});
            }
        }
        Belowland.LOGGER.warn("[Belowland] No cell reaches Euclidean distance {} cells from ({},{}) - maze smaller than required. Falling back to farthest reachable ({},{}).",
                targetCells, sx, sz, farthest[0], farthest[1]);
        return farthest;
    }

    /**
     * Origin at floor level for a structure footprint of {@code sizeX} x {@code sizeZ} centered
     * inside the {@value HALLWAY}x{@value HALLWAY} hallway of cell (cx, cz). Odd leftover space is
     * rounded down, so such footprints sit one block closer to the low-x/low-z wall.
     */
    private static BlockPos cellOrigin(int cx, int cz, int sizeX, int sizeZ) {
        // Integer offset to center the structure's footprint inside the hallway. Given
        // (20 - 11) / 2 = 4, an 11-wide structure starts 4 blocks past the wall.
        int xOff = (HALLWAY - sizeX) / 2;
        // For the start footprint (16x15), both offsets are 2. For the exit footprint (15x11), the
        // offsets are 2 and 4.
        int zOff = (HALLWAY - sizeZ) / 2;
        // The +1 skips the wall column at c * 21, so offset 0 is the first hallway block.
        return new BlockPos(cx * STRIDE + 1 + xOff, FLOOR_Y, cz * STRIDE + 1 + zOff);
    }

    /**
     * Stamp a structure NBT with rotation {@link Rotation#NONE}, no mirroring and
     * {@code ignoreEntities=true}, so entities stored in the NBT are not spawned.
     * Returns false (with a warning) if the template is missing.
     */
    private static boolean placeStructure(ServerLevel level, StructureTemplateManager stm, String name, BlockPos origin) {
        ResourceLocation rl = new ResourceLocation("belowland", name);
        // A missing template gives an empty result, and the method returns false without placing
        // anything.
        Optional<StructureTemplate> opt = stm.m_230407_(rl);
        if (opt.isEmpty()) {
            Belowland.LOGGER.warn("[Belowland] Missing structure: {}", rl);
            return false;
        }
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(Rotation.NONE)
                .m_74377_(Mirror.NONE)
                .m_74392_(true);
        // The same origin is passed as both position and pivot. The pivot has no effect with
        // Rotation.NONE.
        opt.get().m_230328_(level, origin, origin, settings, level.m_213780_(), 2); // UPDATE_CLIENTS
        return true;
    }

    /**
     * Scan for bedrock at {@code y=FLOOR_Y} within the structure footprint and return the centroid
     * + 1 as the player spawn.
     *
     * Returns {@code null} if no bedrock exists at the floor level within the footprint. Caller
     * should fall back to a cell-center spawn.
     */
    private static BlockPos findBedrockSpawn(ServerLevel level, BlockPos origin, int sizeX, int sizeZ) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        long sumX = 0, sumZ = 0;
        int count = 0;
        for (int dx = 0; dx < sizeX; dx++) {
            for (int dz = 0; dz < sizeZ; dz++) {
                cursor.m_122178_(origin.m_123341_() + dx, FLOOR_Y, origin.m_123343_() + dz);
                if (level.m_8055_(cursor).m_60713_(Blocks.f_50752_)) {
                    sumX += cursor.m_123341_();
                    sumZ += cursor.m_123343_();
                    count++;
                }
            }
        }
        if (count == 0) return null;
        // Division truncates toward zero, which equals floor here because maze coordinates are
        // non-negative. Sums are long, so large footprints cannot overflow.
        return new BlockPos((int) (sumX / count), FLOOR_Y + 1, (int) (sumZ / count));
    }

    /**
     * Walk the BFS from the start cell, placing an exit structure every {@link #EXIT_INTERVAL}
     * blocks of path distance. Returns the count placed. Each exit is stamped centered in the
     * first cell dequeued after the threshold was reached.
     */
    private static int placeExitsAlongPath(ServerLevel level, StructureTemplateManager stm, MazeGenerator gen,
                                           int width, int height, int sx, int sz) {
        // BFS tracking distance in cell hops; path-blocks = cellHops * STRIDE.
        int[][] dist = new int[width][height];
        for (int[] row : dist) Arrays.fill(row, -1);
        dist[sx][sz] = 0;
        Deque<int[]> q = new ArrayDeque<>();
        q.add(new int[]{sx, sz});
        int placed = 0;
        // At 21 blocks per hop, the first exit needs 48 hops (1008 blocks), because 47 hops give
        // only 987.
        int nextThreshold = EXIT_INTERVAL;
        while (!q.isEmpty()) {
            int[] cur = q.poll();
            int cx = cur[0], cz = cur[1];
            int pathBlocks = dist[cx][cz] * STRIDE;
            // Don't stamp an exit on the start cell; expansion still runs so downstream cells
            // are reachable.
            if ((cx != sx || cz != sz) && pathBlocks >= nextThreshold) {
                // The exit is raised one block above the floor, like the StarOfHope and the
                // post-kill exit.
                BlockPos origin = cellOrigin(cx, cz, EXIT_SIZE_X, EXIT_SIZE_Z).m_7494_();
                if (placeStructure(level, stm, EXIT_STRUCT, origin)) {
                    placed++;
                    Belowland.LOGGER.info("[Belowland] Exit #{} at cell ({},{}) - ~{} path-blocks from spawn.",
                            placed, cx, cz, pathBlocks);
                    // The threshold advances only after a successful placement. If the template is
                    // missing, every later cell retries, and the method returns 0.
                    nextThreshold += EXIT_INTERVAL;
                }
            }
            for (Direction d : gen.connectionsAt(cx, cz)) {
                int nx = cx + d.m_122429_();
                int nz = cz + d.m_122431_();
                if (nx < 0 || nx >= width || nz < 0 || nz >= height) continue;
                if (dist[nx][nz] >= 0) continue;
                dist[nx][nz] = dist[cx][cz] + 1;
                q.add(new int[]{nx, nz});
            }
        }
        return placed;
    }

    /**
     * Place a 1-wide column of fence blocks from y=FLOOR_Y+1 to FLOOR_Y+FENCE_HEIGHT at (x, z).
     */
    private static void fenceColumn(ServerLevel level, BlockPos.MutableBlockPos pos, int x, int z, BlockState fence) {
        // The column fills y = 65 to y = 109, stopping one block below the ceiling at y = 110.
        for (int dy = 1; dy <= FENCE_HEIGHT; dy++) {
            pos.m_122178_(x, FLOOR_Y + dy, z);
            level.m_7731_(pos, fence, 2); // UPDATE_CLIENTS
        }
    }
}
