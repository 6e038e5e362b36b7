package com.talvelor.belowland.client;

import com.talvelor.belowland.client.liquid.ClientRisingLiquid;

/**
 * Procedural screen shake fired when {@link ClientRisingLiquid} becomes
 * active: ~1 s of fast-decaying multi-frequency jitter.
 */
public final class LadderScreenShake {

    private LadderScreenShake() {}

    /** Peak positional amplitude of the shake, in world-space units. */
    private static final double AMP = 0.009;

    /** Total shake duration in milliseconds. */
    private static final double DURATION_MS = 1000.0;

    /** Shake trigger state. */
    private static long triggerMs = Long.MIN_VALUE / 2;
    private static boolean wasActive = false;

    /**
     * @return {@code [deltaX, deltaY, deltaZ]} in world units, or
     *         {@code null} when no shake is running. Multi-frequency
     *         sin sum gives the jitter a non-periodic feel.
     */
    public static double[] currentOffset() {
        long now = System.nanoTime() / 1_000_000L;
        boolean active = ClientRisingLiquid.activeHere();

        // Only the inactive-to-active edge restarts the shake; staying active does not retrigger
        // it.
        if (active && !wasActive) triggerMs = now;
        wasActive = active;

        double elapsed = now - triggerMs;
        // Returns null outside the one-second window.
        if (elapsed < 0 || elapsed > DURATION_MS) return null;

        double fade = 1.0 - elapsed / DURATION_MS;
        // Squared fade, e.g. halfway gives a quarter of AMP.
        fade *= fade;
        double amp = AMP * fade;

        double t = System.nanoTime() / 1.0e9;
        // Frequencies without a short common period keep the sum from repeating visibly; Y is
        // scaled to 80%.
        double ox = (Math.sin(t * 61.0) + 0.6 * Math.sin(t * 97.0)) * amp;
        double oy = (Math.sin(t * 73.0) + 0.6 * Math.sin(t * 89.0)) * amp * 0.8;
        double oz = (Math.sin(t * 67.0) + 0.6 * Math.sin(t * 101.0)) * amp;
        return new double[]{ox, oy, oz};
    }
}
