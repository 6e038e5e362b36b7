package com.talvelor.belowland.dimension.liminalways;

import com.talvelor.belowland.dimension.liminal.BakedPiece;
import com.talvelor.belowland.dimension.liminal.RewardSpire;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Procedural 38-block grid city: each cell is a 30×30 tile piece with 8-wide
 * streets along its east and south sides, and each window of cells holds at
 * most one Reward Spire.
 */
final class LiminalWaysLayout {

    static final int TILE = 30;
    static final int STREET = 8;
    static final int PITCH = 38;

    private static LiminalWaysLayout instance;

    /** One Reward Spire window per this many cells, per axis — each window
     *  holds at most one spire. */
    private static final int REWARD_WINDOW = 26;
    /** Minimum distance (largest axis, in blocks) of a spire cell's center from the origin. */
    private static final int REWARD_MIN_DIST = 400;
    /** Window key → {cellX, cellZ} of its single spire ({} if none fits). */
    private final ConcurrentHashMap<Long, long[]> spireByWindow = new ConcurrentHashMap<>();

    /**
     * Synchronized lazy creation, so the pieces load only once even with chunks generating on
     * several threads.
     */
    static synchronized LiminalWaysLayout get() {
        if (instance == null) instance = new LiminalWaysLayout();
        return instance;
    }

    private final BakedPiece tile;
    private final BakedPiece streetNs;
    private final BakedPiece streetEw;

    private LiminalWaysLayout() {
        this.tile = BakedPiece.load("liminal_ways_tile");
        this.streetNs = BakedPiece.load("liminal_ways_fw");
        this.streetEw = streetNs.rotated();
    }

    int tileHeight() {
        return Math.max(tile.sy, streetNs.sy);
    }

    void fillColumn(ChunkAccess chunk, int wx, int wz, int baseY,
                    BlockPos.MutableBlockPos pos) {
        // floorMod keeps u and v in 0..37 for negative coordinates too: x = -1 gives u = 37, a
        // street column.
        int u = Math.floorMod(wx, PITCH);
        int v = Math.floorMod(wz, PITCH);
        // Tile, north-south street, east-west street, or their intersection.
        if (u < TILE && v < TILE) {
            stamp(chunk, wx, wz, baseY, pos, tile, u, v);
            maybeStampReward(chunk, wx, wz, baseY, pos, u, v);
        } else if (u >= TILE && v < TILE) {
            // Street pieces are sampled at a 48-long period offset by the tile width, so their
            // pattern does not repeat with every 38-block cell.
            stamp(chunk, wx, wz, baseY, pos, streetNs, u - TILE,
                    (v + TILE) % 48);
        } else if (u < TILE) {
            stamp(chunk, wx, wz, baseY, pos, streetEw,
                    (u + 36) % 48, v - TILE);
        } else {
            // Intersection: the north-south street wins, the east-west one fills its air.
            int nsZ = (v + TILE) % 48;
            int ewX = (u + 36) % 48;
            for (int y = 0; y < streetNs.sy; y++) {
                BlockState state = streetNs.state(u - TILE, y, nsZ);
                if (state.m_60795_()) state = streetEw.state(ewX, y, v - TILE);
                if (!state.m_60795_()) {
                    pos.m_122178_(wx, baseY + y, wz);
                    chunk.m_6978_(pos, state, false);
                }
            }
        }
    }

    /**
     * Reward Spire landmark. The cell grid is cut into REWARD_WINDOW windows;
     * at most one cell in each holds the spire, at a hash-chosen offset inside
     * the tile.
     */
    private void maybeStampReward(ChunkAccess chunk, int wx, int wz, int baseY,
                                  BlockPos.MutableBlockPos pos, int u, int v) {
        int cellX = Math.floorDiv(wx, PITCH);
        int cellZ = Math.floorDiv(wz, PITCH);
        long[] spot = spireFor(Math.floorDiv(cellX, REWARD_WINDOW),
                Math.floorDiv(cellZ, REWARD_WINDOW));
        // Only the cell the window chose gets a spire; an empty result means the window has none.
        if (spot.length != 2 || spot[0] != cellX || spot[1] != cellZ) return;
        long h = cellHash(cellX, cellZ);
        BakedPiece reward = RewardSpire.piece();
        // The offset keeps at least a one-block margin inside the tile.
        int rx = u - (1 + Math.floorMod(h >> 8, TILE - reward.sx - 1));
        int rz = v - (1 + Math.floorMod(h >> 16, TILE - reward.sz - 1));
        // The tile column is stamped first, then only columns that fall inside the spire footprint
        // get it drawn on top.
        if (rx < 0 || rx >= reward.sx || rz < 0 || rz >= reward.sz) return;
        RewardSpire.stampColumn(chunk, wx, wz, pos, reward, rx, rz, baseY + 1, h);
    }

    /** The cell holding this window's spire, or {} if no valid cell fits (memoized).
     *  The candidate sweep is independent of any column position, so it's computed
     *  once per window. */
    private long[] spireFor(int winX, int winZ) {
        // Packs both window coordinates into one key; the low 32-bit mask stops a negative winZ
        // from overwriting winX.
        long key = ((long) winX << 32) ^ (winZ & 0xFFFFFFFFL);
        // The result is stored per window, so it is computed once even when several generation
        // threads ask.
        return spireByWindow.computeIfAbsent(key, k -> {
            long h = cellHash(winX, winZ) ^ 0x52535052L; // "RSPR"
            int sx = Math.floorMod(h, REWARD_WINDOW);
            int sz = Math.floorMod(h >> 8, REWARD_WINDOW);
            int window = REWARD_WINDOW * REWARD_WINDOW;
            // Starts at a hashed cell and sweeps the whole 26×26 window, taking the first cell
            // whose tile centre lies at least REWARD_MIN_DIST blocks from the origin on its larger
            // axis; windows near spawn can return none.
            for (int i = 0; i < window; i++) {
                int cellX = winX * REWARD_WINDOW + (sx + i) % REWARD_WINDOW;
                int cellZ = winZ * REWARD_WINDOW + (sz + i / REWARD_WINDOW) % REWARD_WINDOW;
                int cx = cellX * PITCH + TILE / 2;
                int cz = cellZ * PITCH + TILE / 2;
                if (Math.max(Math.abs(cx), Math.abs(cz)) >= REWARD_MIN_DIST) {
                    return new long[] {cellX, cellZ};
                }
            }
            return new long[0];
        });
    }

    /** Deterministic splitmix64-style hash of a cell coordinate. */
    private static long cellHash(int cellX, int cellZ) {
        long h = cellX * 341873128712L + cellZ * 132897987541L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }

    private static void stamp(ChunkAccess chunk, int wx, int wz, int baseY,
                              BlockPos.MutableBlockPos pos, BakedPiece piece,
                              int x, int z) {
        for (int y = 0; y < piece.sy; y++) {
            BlockState state = piece.state(x, y, z);
            if (state.m_60795_()) continue;
            pos.m_122178_(wx, baseY + y, wz);
            chunk.m_6978_(pos, state, false);
            CompoundTag nbt = piece.entityNbt(x, y, z);
            if (nbt != null) {
                // Copies the block-entity data before setting its position, so the shared template
                // stays unchanged.
                CompoundTag tag = nbt.m_6426_();
                tag.m_128405_("x", wx);
                tag.m_128405_("y", baseY + y);
                tag.m_128405_("z", wz);
                chunk.m_5604_(tag);
            }
        }
    }

}
