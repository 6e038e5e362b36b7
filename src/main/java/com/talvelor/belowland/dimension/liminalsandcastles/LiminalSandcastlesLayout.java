package com.talvelor.belowland.dimension.liminalsandcastles;

import com.talvelor.belowland.dimension.liminal.BakedPiece;
import com.talvelor.belowland.dimension.liminal.RewardSpire;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * The fort city as a stack. Each 18x18-block cell holds 18 layers, 7 blocks
 * apart, stamped from three whole tiles; about one storey in ten is a broken
 * tile instead.
 *
 * Each 44x44-cell window holds exactly one reward spire per layer, placed at
 * least 400 blocks from the origin. Everything follows from cell hashing, so
 * each column can be filled on its own.
 */
final class LiminalSandcastlesLayout {

    /** Horizontal pitch (blocks between cell origins, x AND z). */
    static final int TILE = 18;
    /** Vertical pitch (blocks between layer origins). */
    static final int PITCH = 7;
    /** Stacked layers per fort column before the stack tops off. */
    static final int LAYERS = 18;
    /** Window size in whole cells. */
    private static final int REWARD_WINDOW = 44;
    /** Reward cell centre must be at least this far from the origin on x or z. */
    private static final int REWARD_MIN_DIST = 400;
    /** ~1-in-N layers in a column is a broken (rubble) storey. */
    private static final int BROKEN_ONE_IN = 10;

    private static LiminalSandcastlesLayout instance;

    /**
     * Lazy singleton; synchronized because chunk generation runs on worker threads and the
     * constructor loads four pieces.
     */
    static synchronized LiminalSandcastlesLayout get() {
        if (instance == null) instance = new LiminalSandcastlesLayout();
        return instance;
    }

    private final BakedPiece[] whole;
    private final BakedPiece broken;
    private final BakedPiece reward;
    /** (window, layer) key -> reward cell {cellX, cellZ}; deterministic. */
    private final ConcurrentHashMap<Long, long[]> rewardByWindow = new ConcurrentHashMap<>();

    private LiminalSandcastlesLayout() {
        // The order matters: pieceFor picks whole[0] for the origin column and indexes this array
        // by hash modulo its length.
        whole = new BakedPiece[]{
                BakedPiece.load("liminal_sandcastles_tile"),
                BakedPiece.load("liminal_sandcastles_tile2"),
                BakedPiece.load("liminal_sandcastles_tile3")
        };
        broken = BakedPiece.load("liminal_sandcastles_tile5broken");
        reward = BakedPiece.load("liminal_sandcastles_reward");
    }

    /**
     * Stamp one column's entire fort stack. {@code baseY} is the y of the
     * bottom of the first layer.
     */
    void fillColumn(ChunkAccess chunk, int wx, int wz, int baseY, BlockPos.MutableBlockPos pos) {
        // floorDiv and floorMod keep cells and in-cell offsets right for negative coordinates,
        // e.g. wx = -1 gives cell -1 and u = 17.
        int cellX = Math.floorDiv(wx, TILE);
        int cellZ = Math.floorDiv(wz, TILE);
        int u = Math.floorMod(wx, TILE);
        int v = Math.floorMod(wz, TILE);
        for (int layer = 0; layer < LAYERS; layer++) {
            BakedPiece piece = pieceFor(cellX, cellZ, layer);
            int base = baseY + layer * PITCH;
            // The identity comparison works because pieceFor returns this same reward instance.
            if (piece == reward) {
                // The reward spire is stamped by the shared spire code.
                RewardSpire.stampColumn(
                        chunk, wx, wz, pos, reward, u, v, base,
                        cellHash3(cellX, layer, cellZ) ^ 0x52535052L); // "RSPR"
                continue;
            }
            for (int y = 0; y < piece.sy; y++) {
                BlockState state = piece.state(u, y, v);
                // Air cells are skipped, so a layer never erases blocks from the layer below it or
                // from the floor.
                if (state.m_60795_()) continue; // air leaves what is already there
                pos.m_122178_(wx, base + y, wz);
                chunk.m_6978_(pos, state, false);
                CompoundTag nbt = piece.entityNbt(u, y, v);
                if (nbt != null) {
                    // The stored tag is copied before the world position is written in, so the
                    // baked piece's tag stays untouched across columns.
                    CompoundTag tag = nbt.m_6426_();
                    tag.m_128405_("x", wx);
                    tag.m_128405_("y", base + y);
                    tag.m_128405_("z", wz);
                    chunk.m_5604_(tag);
                }
            }
        }
    }

    /** The shape of the stack cell (cellX, cellZ) at {@code layer}. */
    private BakedPiece pieceFor(int cellX, int cellZ, int layer) {
        // The origin cell is never a reward or a broken tile, on every layer.
        if (cellX == 0 && cellZ == 0) return whole[0];  // the origin column is always the first tile
        long[] spot = rewardFor(Math.floorDiv(cellX, REWARD_WINDOW),
                Math.floorDiv(cellZ, REWARD_WINDOW), layer);
        // The length check covers windows where no cell is far enough from the origin, which
        // return an empty array.
        if (spot.length == 2 && spot[0] == cellX && spot[1] == cellZ) return reward;
        long h = cellHash3(cellX, layer, cellZ);
        // Bits from above the 20th decide broken storeys, so this is largely independent of the
        // low bits that choose the whole tile; floorMod keeps the result non-negative.
        if (Math.floorMod(h >> 20, BROKEN_ONE_IN) == 0) return broken;
        return whole[(int) Math.floorMod(h, whole.length)];
    }

    /**
     * The reward cell on {@code layer} of the window holding {cellX, cellZ}.
     * Empty when the layer is out of range.
     */
    long[] rewardNear(int cellX, int cellZ, int layer) {
        if (layer < 0 || layer >= LAYERS) return new long[0];
        return rewardFor(Math.floorDiv(cellX, REWARD_WINDOW),
                Math.floorDiv(cellZ, REWARD_WINDOW), layer);
    }

    /** The one reward cell in a (window, layer); empty if no cell is far enough from the origin. */
    private long[] rewardFor(int winX, int winZ, int layer) {
        // Packs 20 bits each of winX and winZ and 5 bits of layer. Windows 2^20 apart share a key,
        // so layer must stay below 32.
        long key = ((long) (winX & 0xFFFFF) << 44) | ((long) (winZ & 0xFFFFF) << 24) | (layer & 31);
        // computeIfAbsent makes concurrent callers agree, and the lambda is deterministic anyway,
        // so a recompute would give the same cell.
        return rewardByWindow.computeIfAbsent(key, k -> {
            long h = cellHash3(winX, layer, winZ) ^ 0x52535052L; // "RSPR"
            int sx = (int) Math.floorMod(h, REWARD_WINDOW);
            int sz = (int) Math.floorMod(h >> 8, REWARD_WINDOW);
            // Scans from a hashed start, wrapping within the window, so the first cell at least
            // REWARD_MIN_DIST away wins. For window (0,0), cells with centre at 9 + 18k below 400
            // on both axes are skipped.
            for (int i = 0; i < REWARD_WINDOW * REWARD_WINDOW; i++) {
                int cellX = winX * REWARD_WINDOW + (sx + i) % REWARD_WINDOW;
                int cellZ = winZ * REWARD_WINDOW + (sz + i / REWARD_WINDOW) % REWARD_WINDOW;
                int cx = cellX * TILE + TILE / 2;
                int cz = cellZ * TILE + TILE / 2;
                // Chebyshev distance: a centre at x = 405, z = 0 qualifies.
                if (Math.max(Math.abs(cx), Math.abs(cz)) >= REWARD_MIN_DIST) return new long[]{cellX, cellZ};
            }
            return new long[0];
        });
    }

    private static long cellHash3(int cellX, int layer, int cellZ) {
        long h = (long) cellX * 341873128712L
                + (long) cellZ * 132897987541L
                + (long) layer * 914744087243L;
        // These are SplitMix64-style finalizer steps, mixing the linear combination so that
        // neighbouring cells get unrelated bits.
        h = (h ^ (h >>> 30)) * -4658895280553007687L;
        h = (h ^ (h >>> 27)) * -7723592293110705685L;
        return h ^ (h >>> 31);
    }
}
