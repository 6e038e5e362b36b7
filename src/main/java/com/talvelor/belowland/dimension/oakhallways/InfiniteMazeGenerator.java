package com.talvelor.belowland.dimension.oakhallways;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.Direction;

/**
 * Deterministic, infinite maze: each grid cell gets a procedural
 * connection state per direction, all derived from one {@code long}
 * seed. The same seed always yields the same maze. There is no
 * guarantee that every cell is reachable from any other.
 *
 * <p>Pattern is a cheap PRNG hash per edge, not a maze algorithm.
 */
public final class InfiniteMazeGenerator {

    /** Approximate probability (0..100) that a given side-of-cell edge is open. */
    private static final int OPEN_PERCENT = 35;

    private static final Direction[] CARDINALS = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    private final long seed;

    public InfiniteMazeGenerator(long seed) {
        this.seed = seed;
    }

    /**
     * Whether walking direction {@code dir} out of cell {@code (cx,cz)}
     * is allowed.
     *
     * <p>The edge between cell A and cell B has the same hash state no
     * matter which side asks. To make this true we hash the *edge*
     * index instead of the cell index:
     * <ul>
     *   <li>For a N/S movement, edge index is the SMALLER Z of the
     *       two adjacent cells. The mirror direction asks for
     *       that same smaller Z, so both sides agree.</li>
     *   <li>Same trick on X for E/W.</li>
     *   <li>The axis bit (X vs Z) keeps an E/W edge distinct from an
     *       N/S edge at the same coordinates.</li>
     * </ul>
     */
    public boolean isEdgeOpen(int cx, int cz, Direction dir) {
        // WEST from cx=5 hashes loX=4, the same index as EAST from cx=4, so both cells agree on
        // their shared edge.
        int loX = (dir == Direction.WEST) ? cx - 1 : cx;
        int loZ = (dir == Direction.NORTH) ? cz - 1 : cz;
        boolean ewEdge = dir.m_122434_() == Direction.Axis.X;
        // The axis flag keeps the E/W edge at (4,7) from colliding with the N/S edge at (4,7).
        long h = hash(seed, loX, loZ, ewEdge ? 1 : 0);
        // Masking to 31 bits keeps the remainder in 0..99 even when h is negative; residues 0..34
        // count as open, so about 35 of 100 edges are open.
        return (h & 0x7FFF_FFFFL) % 100L < OPEN_PERCENT;
    }

    /** Set of open directions out of cell {@code (cx, cz)}. */
    public Set<Direction> connectionsAt(int cx, int cz) {
        EnumSet<Direction> open = EnumSet.noneOf(Direction.class);
        // Only the four cardinals are tested, so UP and DOWN never appear in the result.
        for (Direction d : CARDINALS) if (isEdgeOpen(cx, cz, d)) open.add(d);
        return open;
    }

    /** Splitmix64 variant, deterministic across JVMs. */
    private static long hash(long seed, int x, int z, int axis) {
        long h = seed;
        h ^= (long) x * 0x9E3779B97F4A7C15L;
        h = Long.rotateLeft(h, 23);
        h ^= (long) z * 0xBF58476D1CE4E5B9L;
        h = Long.rotateLeft(h, 47);
        h ^= (long) axis * 0x94D049BB133111EBL;
        // The final xor-shift-multiply spreads high bits into the low bits that the modulo reads.
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL; h ^= h >>> 33;
        return h;
    }
}
