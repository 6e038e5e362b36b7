package com.talvelor.belowland.dimension.pathways;

/**
 * Decides which structure (if any) sits beside the gravel lane at node
 * <code>(laneN, slotK)</code>. Stateless and a pure function of
 * <code>(worldSeed, laneN, slotK)</code> so, unlike a sequential PRNG, a player
 * and a friend walking different routes through the Pathways always see the
 * SAME features in the SAME places.
 *
 * Slots whose wall roll succeeds form contiguous runs along the lane. Within a
 * run, every other slot starting from the run's first slot is a wall. The slot
 * right after a wall gets a house; any other slot gets a house with probability
 * {@link #HOUSE_CHANCE}. Slot 0 never has a feature.
 */
public final class PathwaysFeatures {
    /** Distance between feature slots along Z, in blocks. */
    public static final int FEATURE_SPACING = 100;

    /** Chance that a slot's wall roll succeeds. */
    private static final double WALL_CHANCE = 0.08;

    /** Chance that a slot not next to a wall gets a house. */
    private static final double HOUSE_CHANCE = 0.04;

    private static final long WALL_SALT = 0x00A11CE5L;
    private static final long HOUSE_SALT = 0x000B00C5L;

    /** Defensive cap on wall-run walk length; real runs are short. */
    private static final int RUN_GUARD = 256;

    public enum Feature { NONE, WALL, HOUSE }

    private PathwaysFeatures() {}

    public static Feature feature(long worldSeed, int n, int k) {
        // Slot 0 is kept free of features.
        if (k == 0) return Feature.NONE;
        // The slot after a wall is always a house, and this takes precedence over a wall roll at
        // k.
        if (isWall(worldSeed, n, k - 1)) return Feature.HOUSE;
        if (isWall(worldSeed, n, k)) return Feature.WALL;
        if (rolls(worldSeed, n, k, HOUSE_SALT, HOUSE_CHANCE)) return Feature.HOUSE;
        return Feature.NONE;
    }

    public static boolean isWall(long worldSeed, int n, int k) {
        if (k == 0) return false;
        if (!rolls(worldSeed, n, k, WALL_SALT, WALL_CHANCE)) return false;
        // k rolled: walk back (k-1, k-2, ...) to find where the contiguous run
        // starts; wall if (k - start) is even.
        int start = k;
        // RUN_GUARD caps the walk; a run longer than 256 slots gives a truncated start, and so
        // possibly a different parity.
        for (int i = 0; i < RUN_GUARD; i++) {
            int prev = start - 1;
            // The walk stops at slot 0, because slot 0 never counts as rolled.
            if (prev == 0 || !rolls(worldSeed, n, prev, WALL_SALT, WALL_CHANCE)) break;
            start = prev;
        }
        // Even distance from the run start means a wall: a run of rolls at 3,4,5 gives walls at 3
        // and 5 and a house at 4.
        return ((k - start) & 1) == 0;
    }

    private static boolean rolls(long worldSeed, int n, int k, long salt, double chance) {
        long h = mix(worldSeed ^ salt, n, k);
        // The top 53 bits fill a double's mantissa, giving a uniform value below 1.
        double v = (h >>> 11) * 0x1.0p-53; // uniform in [0,1)
        return v < chance;
    }

    /** Splitmix64-style mix over (seed, n, k). Stable across processes and JVMs
     *  (no Object.hashCode), so a slot's decision never changes. */
    private static long mix(long seed, int n, int k) {
        // Multiplying n by 0x100000001 copies it into both 32-bit halves before mixing.
        long z = seed + 0x9E3779B97F4A7C15L * ((long) n * 0x100000001L + 7146057691288625177L)
            ^ (long) k * -3335678366873096957L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
