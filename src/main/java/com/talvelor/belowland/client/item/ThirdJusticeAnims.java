package com.talvelor.belowland.client.item;

/**
 * Short-lived pose flags for the Third Justice. A trigger opens a fixed
 * window during which the matching wantX() call returns true.
 */
public final class ThirdJusticeAnims {
    private ThirdJusticeAnims() {}

    /**
     * 150 ms pose window; each trigger restarts it from now rather than extending it.
     */
    private static final long WINDOW_NANOS = 150_000_000L;

    /**
     * Long.MIN_VALUE keeps wantParry() false until the first trigger, since nanoTime() is never
     * below it.
     */
    private static volatile long parryUntil   = Long.MIN_VALUE;
    private static volatile long blockHitUntil = Long.MIN_VALUE;
    private static volatile int  blockHitVariant = 1;   // 1 or 2
    /**
     * Not volatile, unlike the other fields; the counter is only read and written by
     * triggerBlockHit.
     */
    private static       int  blockHitCounter    = 0;

    public static void triggerParry() {
        parryUntil = System.nanoTime() + WINDOW_NANOS;
    }

    public static void triggerBlockHit() {
        // Odd counts pick variant 1 and even counts variant 2, so consecutive block hits alternate
        // poses.
        blockHitCounter++;
        blockHitVariant = (blockHitCounter % 2 == 0) ? 2 : 1;
        blockHitUntil   = System.nanoTime() + WINDOW_NANOS;
    }

    public static boolean wantParry()  { return System.nanoTime() < parryUntil; }
    public static boolean wantBlockHit() { return System.nanoTime() < blockHitUntil; }
    public static int blockHitVariant() { return blockHitVariant; }
}
