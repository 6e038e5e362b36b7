/*
 * Generates the Belowland dimension lazily, as its chunks load, and also blocks mob spawns there
 * and repositions players who enter. Chunk loads push positions onto a de-duplicated queue, and
 * each server tick drains it within a 3 ms budget. A chunk on the 7-chunk structure grid may place
 * one structure for its cell, then every 15-block-aligned slot in the chunk gets one of two tile
 * templates. Progress lives in WorldGenState so finished slots and cells are never redone, while
 * work whose footprint fails areaLoaded is deferred and the chunk requeued. Random choices are
 * seeded by chunkSeed from level.m_7328_() and coordinates, so a retry repeats the same choices.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.network.FlashScreenPacket;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.PlayDimensionSoundsPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The handlers are all static because the annotation registers the class itself on the event bus
 * for mod id "belowland".
 */
@Mod.EventBusSubscriber(modid = "belowland")
public class BelowlandWorldGen {

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    public static final ResourceKey<Level> BELOWLAND_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("belowland", "belowland_dim")
    );

    /**
     * The two tile templates that placeTileAt picks between with equal odds, one for each 15-block
     * slot.
     */
    public static final ResourceLocation EMPTY_TILE = new ResourceLocation("belowland", "empty_tile");
    public static final ResourceLocation BELOWLAND_TILE = new ResourceLocation("belowland", "belowlandtile");

    /**
     * The seven templates a structure cell chooses from uniformly; CATACOMBS_ENTRANCE and
     * LADDER_ENTRANCE get their own Y handling.
     */
    private static final ResourceLocation JJ_HOUSE             = new ResourceLocation("belowland", "jj_house");
    private static final ResourceLocation FARMLAND             = new ResourceLocation("belowland", "farmland");
    private static final ResourceLocation HOLE                 = new ResourceLocation("belowland", "hole");
    private static final ResourceLocation MAZE_ENTRANCE        = new ResourceLocation("belowland", "maze_entrance");
    private static final ResourceLocation FENCE_HALLWAYS       = new ResourceLocation("belowland", "fencehallways");
    private static final ResourceLocation CATACOMBS_ENTRANCE   = new ResourceLocation("belowland", "catacombsentrance");
    private static final ResourceLocation LADDER_ENTRANCE      = new ResourceLocation("belowland", "ladder_dimentrance");

    /** Side length of a tile in blocks. */
    public static final int TILE_SIZE = 15;
    /** Y level tiles are placed at. */
    public static final int TILE_Y = 0;

    /**
     * Structure grid cell size in chunks.
     * At most one structure per cell.
     */
    private static final int STRUCT_GRID = 7;

    /** Probability that a given structure cell contains a structure (rest = all tiles). */
    private static final double STRUCTURE_CHANCE = 0.5;

    /**
     * Minimum block distance between any two placed structure origins.
     * Prevents clustering.
     */
    private static final int MIN_STRUCTURE_DISTANCE     = 50;
    /**
     * Squared as 50 × 50 = 2500, so the distance check compares it with dx² + dz² and needs no
     * square root.
     */
    private static final long MIN_STRUCTURE_DISTANCE_SQ = (long) MIN_STRUCTURE_DISTANCE * MIN_STRUCTURE_DISTANCE;

    /** Y position players are placed at after being moved to a safe horizontal spot. */
    private static final double SPAWN_Y = 10.0;

    /** Minimum horizontal block separation required between players on spawn. */
    private static final int MIN_PLAYER_SEPARATION   = 200;
    /**
     * 40000; resolveSpawnXZ treats another player as crowding only when the squared horizontal
     * distance is strictly below this.
     */
    private static final int MIN_SEPARATION_SQ       = MIN_PLAYER_SEPARATION * MIN_PLAYER_SEPARATION;
    /**
     * Added to the push distance, so a moved player lands 200 + 8 = 208 blocks from the crowder,
     * beyond the separation radius.
     */
    private static final int SEPARATION_BUFFER       = 8;
    /** Hard cap on placement iterations. */
    private static final int MAX_PLACEMENT_ITERS     = 16;

    /** Chunks waiting to be processed for world generation. */
    private static final Queue<ChunkPos> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();
    /** Coordinate keys currently in PENDING_CHUNKS — prevents duplicate queuing. */
    private static final Set<Long> QUEUED_CHUNKS = ConcurrentHashMap.newKeySet();

    // -------------------------------------------------------------------------
    // World gen state
    // -------------------------------------------------------------------------

    public static class WorldGenState extends SavedData {
        /**
         * packCoord keys of tile-origin block X/Z whose slot is finished, whether a template was
         * pasted or the origin was already occupied.
         */
        public final Set<Long> placedTiles                   = new HashSet<>();
        /**
         * packCoord keys of structure grid cells (chunk coordinates divided by STRUCT_GRID), added
         * once a cell's outcome is final, even when it places nothing.
         */
        public final Set<Long> processedStructCells          = new HashSet<>();
        /**
         * Tile-origin block X/Z keys under a structure footprint; processChunk skips these, so no
         * tile is placed there later.
         */
        public final Set<Long> tilesBlockedByStructures      = new HashSet<>();
        /**
         * Snapped block X/Z origins of placed structures, unpacked by the minimum-distance check.
         */
        public final Set<Long> placedStructurePositions      = new HashSet<>();

        /**
         * Each set is written as its own list of long tags under the field's name; load reads the
         * same four names, so a renamed key must change in both places.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag tiles = new ListTag();
            placedTiles.forEach(k -> tiles.add(LongTag.m_128882_(k)));
            tag.m_128365_("placedTiles", tiles);

            ListTag cells = new ListTag();
            processedStructCells.forEach(k -> cells.add(LongTag.m_128882_(k)));
            tag.m_128365_("processedStructCells", cells);

            ListTag blocked = new ListTag();
            tilesBlockedByStructures.forEach(k -> blocked.add(LongTag.m_128882_(k)));
            tag.m_128365_("tilesBlockedByStructures", blocked);

            ListTag structs = new ListTag();
            placedStructurePositions.forEach(k -> structs.add(LongTag.m_128882_(k)));
            tag.m_128365_("placedStructurePositions", structs);

            return tag;
        }

        /**
         * Casts every list element to LongTag, matching what m_7176_ writes.
         */
        public static WorldGenState load(CompoundTag tag) {
            WorldGenState s = new WorldGenState();
            tag.m_128437_("placedTiles", 4).forEach(t -> s.placedTiles.add(((LongTag) t).m_7046_()));
            tag.m_128437_("processedStructCells", 4).forEach(t -> s.processedStructCells.add(((LongTag) t).m_7046_()));
            tag.m_128437_("tilesBlockedByStructures", 4).forEach(t -> s.tilesBlockedByStructures.add(((LongTag) t).m_7046_()));
            tag.m_128437_("placedStructurePositions", 4).forEach(t -> s.placedStructurePositions.add(((LongTag) t).m_7046_()));
            return s;
        }

        /**
         * Looks the state up under the fixed name "belowland_worldgen" through level.m_8895_(),
         * supplying load and the no-argument constructor as the two factories.
         */
        public static WorldGenState get(ServerLevel level) {
            return level.m_8895_().m_164861_(
                    WorldGenState::load,
                    WorldGenState::new,
                    "belowland_worldgen"
            );
        }
    }

    /**
     * Puts x in the high 32 bits and z in the low 32; masking z stops a negative z from
     * sign-extending over x. Example: packCoord(1, -1) = 0x00000001FFFFFFFF. The distance check
     * unpacks it with >> 32 and an int cast of the low half.
     */
    private static long packCoord(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    // -------------------------------------------------------------------------
    // Events
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only server-side loads in BELOWLAND_DIM are queued; generation itself waits for
        // onServerTick.
        if (event.getLevel() instanceof ServerLevel level) {
            if (!level.m_46472_().equals(BELOWLAND_DIM)) return;
            ChunkPos pos = event.getChunk().m_7697_();
            // QUEUED_CHUNKS.add returns false for a chunk that is already waiting, so a repeated
            // load does not enqueue it twice.
            if (QUEUED_CHUNKS.add(pos.m_45588_())) {
                PENDING_CHUNKS.offer(pos);
            }
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            if (!level.m_46472_().equals(BELOWLAND_DIM)) return;
            ChunkPos pos = event.getChunk().m_7697_();
            // Dropping the chunk here keeps the tick handler off it, and a later load queues it
            // afresh. PENDING_CHUNKS.remove searches the queue linearly.
            if (QUEUED_CHUNKS.remove(pos.m_45588_())) {
                PENDING_CHUNKS.remove(pos);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work happens once per tick, in the END phase, and is skipped entirely when nothing is
        // queued.
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING_CHUNKS.isEmpty()) return;

        // Finds the Belowland level among the server's levels; if there is none, the queued
        // positions cannot be processed, so all of them are discarded.
        ServerLevel level = null;
        for (ServerLevel l : event.getServer().m_129785_()) {
            if (l.m_46472_().equals(BELOWLAND_DIM)) {
                level = l;
                break;
            }
        }
        if (level == null) {
            PENDING_CHUNKS.clear();
            QUEUED_CHUNKS.clear();
            return;
        }

        // All chunks handled this tick share one state object; processChunk marks it dirty when it
        // changes.
        WorldGenState state = WorldGenState.get(level);
        // Chunks still queued when the budget runs out simply wait for the next tick.
        long deadline = System.nanoTime() + 3_000_000L; // 3 ms budget per tick
        List<ChunkPos> requeue = null; // lazily allocated — rare case
        while (!PENDING_CHUNKS.isEmpty() && System.nanoTime() < deadline) {
            ChunkPos pos = PENDING_CHUNKS.poll();
            if (pos == null) break;
            // The key is released before processing so the requeue step below can add it back.
            QUEUED_CHUNKS.remove(pos.m_45588_());
            // A chunk counts as finished only when m_7232_ accepts its coordinates and
            // processChunk defers nothing; either failure falls through to the requeue list.
            if (level.m_7232_(pos.f_45578_, pos.f_45579_) && !processChunk(level, pos, state)) continue;
            // Chunk not loaded or processing was deferred — retry on a later tick
            if (requeue == null) requeue = new ArrayList<>();
            requeue.add(pos);
        }
        // Requeued chunks go back only after the loop, so a deferred chunk is not polled again in
        // the same tick, which would spin until the deadline. The add check skips any chunk
        // onChunkLoad queued in the meantime.
        if (requeue != null) {
            for (ChunkPos pos : requeue) {
                if (QUEUED_CHUNKS.add(pos.m_45588_())) PENDING_CHUNKS.offer(pos);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Chunk processing
    // -------------------------------------------------------------------------

    /**
     * Places the cell's structure if this chunk lies on the structure grid, then fills a tile
     * at every TILE_SIZE-aligned position within the 16×16 chunk.
     * Returns true if some work had to be deferred and the chunk should be retried.
     */
    private static boolean processChunk(ServerLevel level, ChunkPos pos, WorldGenState state) {
        // Set when the structure or any tile needs chunks that areaLoaded rejects; the caller
        // requeues the chunk when this is true.
        boolean deferred = false;

        // Chunks on the structure grid try to place the cell's structure
        if (Math.floorMod(pos.f_45578_, STRUCT_GRID) == 0 &&
                Math.floorMod(pos.f_45579_, STRUCT_GRID) == 0) {
            // Cell coordinates: chunk (14, -7) lies in cell (2, -1), because floorMod and floorDiv
            // keep negative chunks on the same grid as positive ones.
            int gridX = Math.floorDiv(pos.f_45578_, STRUCT_GRID);
            int gridZ = Math.floorDiv(pos.f_45579_, STRUCT_GRID);
            long cellKey = packCoord(gridX, gridZ);
            // A false result leaves the cell unmarked, so this same chunk retries it on a later
            // pass.
            if (!state.processedStructCells.contains(cellKey)) {
                if (placeStructureAndBlockTiles(level, gridX, gridZ, state)) {
                    state.processedStructCells.add(cellKey);
                    state.m_77762_();
                } else {
                    deferred = true;
                }
            }
        }

        // Tile placement
        int chunkMinX = pos.m_45604_();
        int chunkMinZ = pos.m_45605_();
        boolean changed = false;

        // A 16-block chunk holds one or two multiples of 15 per axis, so up to four tile slots:
        // blocks 0..15 contain slots at 0 and 15, while blocks 16..31 contain only 30.
        for (int tx = chunkMinX; tx < chunkMinX + 16; tx++) {
            for (int tz = chunkMinZ; tz < chunkMinZ + 16; tz++) {
                if (Math.floorMod(tx, TILE_SIZE) != 0 || Math.floorMod(tz, TILE_SIZE) != 0) continue;
                long key = packCoord(tx, tz);
                // Filled or reserved slots are skipped, so reprocessing a chunk does only the
                // outstanding work.
                if (state.placedTiles.contains(key) || state.tilesBlockedByStructures.contains(key)) continue;

                // Something already occupies the tile origin — treat the tile as placed.
                if (!level.m_46859_(new BlockPos(tx, TILE_Y, tz))) {
                    state.placedTiles.add(key);
                    changed = true;
                    continue;
                }

                if (placeTileAt(level, tx, tz)) {
                    state.placedTiles.add(key);
                    changed = true;
                } else {
                    deferred = true; // surrounding chunks not loaded yet — retry later
                }
            }
        }

        // Marks the state dirty once for all the tiles added in this pass.
        if (changed) state.m_77762_();
        return deferred;
    }

    /**
     * Places a randomly chosen tile at a world-grid tile slot.
     * Seed is derived from the tile slot's grid coords, giving one outcome per slot.
     */
    private static boolean placeTileAt(ServerLevel level, int worldX, int worldZ) {
        // worldX and worldZ are multiples of 15 here, so the division is exact even for negatives
        // (-30 / 15 = -2). A given slot always gets the same seed, and so the same tile, across
        // retries.
        long seed = chunkSeed(level.m_7328_(), worldX / TILE_SIZE, worldZ / TILE_SIZE);
        Random rand = new Random(seed);

        ResourceLocation tileId = rand.nextBoolean() ? EMPTY_TILE : BELOWLAND_TILE;
        return pasteStructure(level, tileId, new BlockPos(worldX, TILE_Y, worldZ));
    }

    // -------------------------------------------------------------------------
    // Structure placement
    // -------------------------------------------------------------------------

    private static boolean placeStructureAndBlockTiles(ServerLevel level, int gridX, int gridZ,
                                                       WorldGenState state) {
        // Returns true once the cell is settled (structure placed, none chosen, template missing
        // or too close to another) and false only when areaLoaded fails, leaving the cell for a
        // retry. The XOR makes this sequence differ from the tile seed at slot coordinates equal
        // to these cell coordinates. The draws come in a fixed order, so a retry makes the same
        // choices.
        long seed = chunkSeed(level.m_7328_(), gridX, gridZ) ^ 0xABCDEFL;
        Random rand = new Random(seed);

        // 50/50: either a structure or all tiles for this cell
        if (rand.nextDouble() >= STRUCTURE_CHANCE) return true;

        ResourceLocation[] options = {
            JJ_HOUSE, FARMLAND, HOLE, MAZE_ENTRANCE, FENCE_HALLWAYS, CATACOMBS_ENTRANCE, LADDER_ENTRANCE
        };
        ResourceLocation structure = options[rand.nextInt(options.length)];

        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(structure);
        if (opt.isEmpty()) return true; // template not found — treat as complete to avoid retrying

        StructureTemplate template = opt.get();
        Vec3i size = template.m_163801_();

        // Place near the centre of the grid cell with some jitter, snapped to the tile grid
        int cellSizeBlocks  = STRUCT_GRID * 16;
        // A cell spans 7 × 16 = 112 blocks, so the offset is (112 − 15) / 2 = 48, and jitter adds
        // −6..6. For gridX = 1, rawX falls in 154..166 and snaps to 150 or 165.
        int centerOffset    = (cellSizeBlocks - TILE_SIZE) / 2;
        int jitter          = 6;
        int rawX = gridX * cellSizeBlocks + centerOffset + (rand.nextInt(jitter * 2 + 1) - jitter);
        int rawZ = gridZ * cellSizeBlocks + centerOffset + (rand.nextInt(jitter * 2 + 1) - jitter);
        // floorDiv rounds toward negative infinity, so negative positions also land on the tile
        // grid: −7 snaps to −15.
        int snappedX = Math.floorDiv(rawX, TILE_SIZE) * TILE_SIZE;
        int snappedZ = Math.floorDiv(rawZ, TILE_SIZE) * TILE_SIZE;

        // Enforce minimum distance between structures
        for (long packed : state.placedStructurePositions) {
            // The snapped origin is checked against every recorded structure, with the squares
            // taken in long. One within 50 blocks ends this cell for good, since returning true
            // marks it processed.
            int otherX = (int) (packed >> 32);
            int otherZ = (int) (packed & 0xFFFFFFFFL);
            long dx = snappedX - otherX, dz = snappedZ - otherZ;
            if (dx * dx + dz * dz < MIN_STRUCTURE_DISTANCE_SQ) return true; // too close, skip silently
        }

        // Catacombs entrance spawns at a random height
        if (structure.equals(CATACOMBS_ENTRANCE)) {
            int catacombsY = 20 + rand.nextInt(30); // Y 20-49
            // This path reserves no tile slots in tilesBlockedByStructures; the structure is
            // pasted at Y 20..49, while tiles go at TILE_Y.
            if (!pasteStructure(level, CATACOMBS_ENTRANCE, new BlockPos(snappedX, catacombsY, snappedZ))) return false;
            state.placedStructurePositions.add(packCoord(snappedX, snappedZ));
            state.m_77762_();
            return true;
        }

        // Ladder entrance sits one block higher than the other structures
        int placeY = structure.equals(LADDER_ENTRANCE) ? TILE_Y + 1 : TILE_Y;
        BlockPos placePos = new BlockPos(snappedX, placeY, snappedZ);

        // Tile slots covered by the structure footprint.
        // Those grid positions are permanently blocked so processChunk will never replace them.
        int tilesX = Math.max(1, (size.m_123341_() + TILE_SIZE - 1) / TILE_SIZE);
        int tilesZ = Math.max(1, (size.m_123343_() + TILE_SIZE - 1) / TILE_SIZE);
        int maxX = snappedX + tilesX * TILE_SIZE - 1;
        int maxZ = snappedZ + tilesZ * TILE_SIZE - 1;

        // Do not touch state until the whole footprint is loaded — the chunk is retried later.
        if (!areaLoaded(level, snappedX, snappedZ, maxX, maxZ)) return false;

        // Each covered slot is reserved, and any slot not yet filled first gets its tile. The
        // result of placeTileAt is not used, and the slot is recorded as placed either way.
        for (int ox = 0; ox < tilesX; ox++) {
            for (int oz = 0; oz < tilesZ; oz++) {
                int tx = snappedX + ox * TILE_SIZE;
                int tz = snappedZ + oz * TILE_SIZE;
                long key = packCoord(tx, tz);
                state.tilesBlockedByStructures.add(key);
                // Fill any tile not yet placed before the structure is pasted over it.
                if (state.placedTiles.add(key)) {
                    placeTileAt(level, tx, tz);
                }
            }
        }
        // Recorded before the paste so later cells measure their distance against it; processChunk
        // marks the state dirty after this returns true.
        state.placedStructurePositions.add(packCoord(snappedX, snappedZ));

        // With no mirroring or rotation, the template extends from placePos in +X and +Z, the
        // direction the footprint above was reserved in.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74377_(Mirror.NONE)
                .m_74379_(Rotation.NONE)
                .m_74392_(false);

        // The structure is pasted last, after the footprint's tiles have been placed.
        template.m_230328_(level, placePos, placePos, settings, level.m_213780_(), 2);
        return true;
    }

    /**
     * Returns false only when areaLoaded fails for the template's X/Z footprint; a missing
     * template counts as done. Callers treat false as a reason to retry the chunk later.
     */
    private static boolean pasteStructure(ServerLevel level, ResourceLocation id, BlockPos pos) {
        StructureTemplateManager mgr = level.m_215082_();
        Optional<StructureTemplate> opt = mgr.m_230407_(id);
        if (opt.isEmpty()) return true; // template not found — treat as complete to avoid retrying

        StructureTemplate template = opt.get();
        Vec3i size = template.m_163801_();

        // The footprint reaches size − 1 past the origin on each axis: a 15-wide template at x =
        // 30 covers blocks 30..44, which span chunks 1 and 2.
        if (!areaLoaded(level, pos.m_123341_(), pos.m_123343_(),
                pos.m_123341_() + size.m_123341_() - 1,
                pos.m_123343_() + size.m_123343_() - 1)) return false;

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74377_(Mirror.NONE)
                .m_74379_(Rotation.NONE)
                .m_74392_(false);

        template.m_230328_(level, pos, pos, settings, level.m_213780_(), 2);
        return true;
    }

    /**
     * Converts block bounds to chunk coordinates with an arithmetic shift, which floors for
     * negatives (−1 >> 4 = −1), then requires m_7232_ to accept every chunk in the inclusive
     * rectangle. An inverted range leaves the loops empty and returns true.
     */
    private static boolean areaLoaded(ServerLevel level, int minBlockX, int minBlockZ, int maxBlockX, int maxBlockZ) {
        int cMinX = minBlockX >> 4, cMinZ = minBlockZ >> 4;
        int cMaxX = maxBlockX >> 4, cMaxZ = maxBlockZ >> 4;
        for (int cx = cMinX; cx <= cMaxX; cx++) {
            for (int cz = cMinZ; cz <= cMaxZ; cz++) {
                if (!level.m_7232_(cx, cz)) return false;
            }
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Util
    // -------------------------------------------------------------------------

    public static long chunkSeed(long worldSeed, int x, int z) {
        // Each coordinate is widened to long, multiplied by a large constant and XORed into the
        // seed, so the products do not wrap at 32 bits. Callers pass either tile slot coordinates
        // or structure cell coordinates.
        return worldSeed ^ (x * 341873128712L) ^ (z * 132897987541L);
    }

    // -------------------------------------------------------------------------
    // Entity blocking
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Cancels every spawn that reaches FinalizeSpawn in BELOWLAND_DIM on the server, whatever
        // the mob.
        if (event.getLevel() instanceof ServerLevel level) {
            if (level.m_46472_().equals(BELOWLAND_DIM)) {
                event.setSpawnCancelled(true);
                event.setCanceled(true);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Dimension change
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only server players are handled. An entering move is checked first, so leaving applies
        // only when the destination is not BELOWLAND_DIM.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        boolean entering = event.getTo().equals(BELOWLAND_DIM);
        boolean leaving  = event.getFrom().equals(BELOWLAND_DIM);

        if (entering) {
            ServerLevel level = (ServerLevel) player.m_9236_();

            // Find spawn position avoiding other players
            double[] xz = resolveSpawnXZ(level, player, player.m_20185_(), player.m_20189_());

            // Place the player at SPAWN_Y on the resolved horizontal position.
            player.m_8999_(level, xz[0], SPAWN_Y, xz[1],
                    player.m_146908_(), player.m_146909_());
            player.f_19789_ = 0f; // reset fall distance

            // The flash and the entry sounds are sent only after the player has been repositioned.
            ModNetworking.sendToPlayer(player, new FlashScreenPacket());
            ModNetworking.sendToPlayer(player, new PlayDimensionSoundsPacket(true));
        } else if (leaving) {
            // Leaving sends the same sound packet with false; nothing else changes on exit.
            ModNetworking.sendToPlayer(player, new PlayDimensionSoundsPacket(false));
        }
    }

    // -------------------------------------------------------------------------
    // Placement resolution
    // -------------------------------------------------------------------------

    private static double[] resolveSpawnXZ(ServerLevel level, ServerPlayer entering,
                                            double startX, double startZ) {
        // Moves the candidate point away from the nearest other player closer than 200 blocks, for
        // at most 16 rounds, and returns the last candidate even if crowding remains. Example:
        // starting at (0, 0) with another player at (50, 0) gives dx = −50, so x becomes 50 − 208
        // = −158.
        double x = startX, z = startZ;

        for (int iter = 0; iter < MAX_PLACEMENT_ITERS; iter++) {
            // Find the closest other player within the separation radius
            ServerPlayer crowder = null;
            // Starting at the limit means only players strictly inside the radius qualify, and the
            // loop ends holding the nearest of them.
            double crowderDistSq = MIN_SEPARATION_SQ;

            // Only horizontal distance is compared, and the entering player is skipped by
            // identity.
            for (ServerPlayer other : level.m_6907_()) {
                if (other == entering) continue;
                double dx = other.m_20185_() - x;
                double dz = other.m_20189_() - z;
                double distSq = dx * dx + dz * dz;
                if (distSq < crowderDistSq) {
                    crowderDistSq = distSq;
                    crowder = other;
                }
            }

            if (crowder == null) break; // no conflict — done

            // Push directly away from the blocking player
            double dx = x - crowder.m_20185_();
            double dz = z - crowder.m_20189_();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // When the candidate sits on the other player there is no push direction, so a random
            // unit vector with dist = 1 is used instead.
            if (dist < 0.001) {
                // Exactly overlapping — use a random direction to break the tie
                double angle = level.m_213780_().m_188500_() * Math.PI * 2;
                dx = Math.cos(angle);
                dz = Math.sin(angle);
                dist = 1.0;
            }
            // Places the candidate 208 blocks from the crowder along the push direction; if that
            // brings it near another player, the next round handles it.
            double pushDist = MIN_PLAYER_SEPARATION + SEPARATION_BUFFER;
            x = crowder.m_20185_() + (dx / dist) * pushDist;
            z = crowder.m_20189_() + (dz / dist) * pushDist;
        }

        return new double[]{ x, z };
    }

}
