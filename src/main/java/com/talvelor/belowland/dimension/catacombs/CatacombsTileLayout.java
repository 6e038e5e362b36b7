package com.talvelor.belowland.dimension.catacombs;

import java.util.Random;

/**
 * The structure tiles used in the Catacombs and the procedural layout that
 * picks which one goes at each tile cell.
 */
public final class CatacombsTileLayout {

    public enum TileType {
        START("catacombsstart"),
        CROSS("catacombscross"),
        TRUST("catacombstrust"),
        LIBRARY("catacombslibrary"),
        EXIT("catacombsexitstructure");

        private final String path;

        TileType(String path) {
            this.path = path;
        }

        /** Structure name of this tile. */
        public String path() {
            return path;
        }
    }

    private CatacombsTileLayout() {}

    /**
     * Procedural tile layout. Each cell rolls independently from the seed:
     *   - START at (0,0) — the spawn entry
     *   - CROSS on the ring of cells around (0,0)
     *   - LIBRARY =  4%
     *   - EXIT    =  4% (only at least 200 blocks from the origin, else CROSS)
     *   - TRUST   = 18%
     *   - CROSS   = the rest
     */
    public static TileType pick(int tileI, int tileJ, long seed) {
        if (tileI == 0 && tileJ == 0) return TileType.START;
        // This covers the eight cells around the origin; the random roll is never reached for
        // them.
        if (Math.abs(tileI) <= 1 && Math.abs(tileJ) <= 1) return TileType.CROSS;
        long worldX = tileI * 14L;
        long worldZ = tileJ * 14L;
        // The distance uses the tile's corner in blocks, 14 per tile: cell (15,0) gives 210 and
        // qualifies, while (14,0) gives 196 and does not.
        boolean farEnoughForExit = worldX * worldX + worldZ * worldZ
                >= (long) 200 * 200;
        // The same seed and cell always give the same tile, so a layout is repeatable.
        long mix = seed ^ ((long) tileI * 341873128712L) ^ ((long) tileJ * 132897987541L);
        Random r = new Random(mix);
        float roll = r.nextFloat();
        if (roll < 0.04f) return TileType.LIBRARY;
        // Inside the 200-block radius the EXIT share falls to CROSS, making CROSS 78% there.
        if (roll < 0.08f) return farEnoughForExit ? TileType.EXIT : TileType.CROSS;
        if (roll < 0.26f) return TileType.TRUST;
        return TileType.CROSS;
    }
}
