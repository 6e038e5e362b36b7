/*
 * Produces a camera shake whose strength decays exponentially from the moment of the last trigger
 * until its duration runs out. Both cameraOffset and rotationOffset read the clock, get the
 * decayed amount from currentAmount and return null outside the shake window, or when
 * freezeOnPause is set and Minecraft.m_91087_().m_91104_() is true. Otherwise they scale shared
 * random vectors that ensureRolled refreshes at most once per interval, so offset and rotation
 * change together. The static helpers add up two shakes, treating an inactive one as zero.
 */
package com.talvelor.belowland.client.effect;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ViewportEvent;

/**
 * Exponentially decaying camera shake. The positional offset and the rotation
 * axis are random points in the unit sphere, re-rolled at a fixed interval.
 */
public final class CameraJitterShake {

    /**
     * Per-second decay rate: with 30 and 0.1 s elapsed, the factor is e^-3, about 0.05.
     */
    private final double  decayRate;
    private final float   rotScale;
    private final float   rotMaxClamp;
    private final double  posMaxClamp;
    private final long    rerollIntervalMs;
    private final boolean freezeOnPause;

    private final Random  rng = new Random();
    // Far in the past, but small enough that subtracting it from the current time cannot overflow.
    private long          triggerMs  = -4611686018427387904L;
    /**
     * Length of the window after a trigger in which currentAmount is non-negative.
     */
    private long          durationMs = 0;
    private double        peakAmount = 0;
    private long          lastRollMs = -4611686018427387904L;
    /**
     * Shared by both offset methods, so a roll made by one also changes what the other returns.
     */
    private double[]      rolledOffset = { 0.0, 0.0, 0.0 };
    private double[]      rolledRotAxis = { 0.0, 0.0, 0.0 };

    public CameraJitterShake(double decayRate,
                              float  rotScale,
                              float  rotMaxClamp,
                              double posMaxClamp,
                              long   rerollIntervalMs,
                              boolean freezeOnPause) {
        this.decayRate        = decayRate;
        this.rotScale         = rotScale;
        this.rotMaxClamp      = rotMaxClamp;
        this.posMaxClamp      = posMaxClamp;
        this.rerollIntervalMs = rerollIntervalMs;
        this.freezeOnPause    = freezeOnPause;
    }

    /**
     * A new trigger replaces the running shake rather than adding to it. Resetting lastRollMs
     * forces a fresh roll on the next query.
     */
    public void trigger(double peakAmount, long durationMs) {
        this.peakAmount = peakAmount;
        this.durationMs = durationMs;
        // nanoTime is used for elapsed time because it does not jump when the wall clock changes.
        this.triggerMs  = System.nanoTime() / 1_000_000L;
        this.lastRollMs = -4611686018427387904L;
    }

    /**
     * Returns -1 before the first trigger, where elapsed is huge, and after the duration ends. For
     * example, peak 0.07, rate 30 and 50 ms elapsed give 0.07 * e^-1.5, about 0.0156.
     */
    private double currentAmount(long nowMs) {
        double elapsedS = (nowMs - triggerMs) / 1000.0;
        if (elapsedS < 0.0 || elapsedS * 1000.0 > durationMs) return -1.0;
        return peakAmount * Math.exp(-decayRate * elapsedS);
    }

    private void ensureRolled(long nowMs) {
        // An interval of zero or less re-rolls on every call.
        if (nowMs - lastRollMs < rerollIntervalMs) return;
        lastRollMs = nowMs;
        rolledOffset  = randomInUnitSphere();
        rolledRotAxis = randomInUnitSphere();
    }

    /**
     * Rejection sampling: about 52% of cube points fall inside the sphere, so the loop usually
     * ends within two tries.
     */
    private double[] randomInUnitSphere() {
        double x, y, z;
        do {
            x = rng.nextDouble() * 2.0 - 1.0;
            y = rng.nextDouble() * 2.0 - 1.0;
            z = rng.nextDouble() * 2.0 - 1.0;
        } while (x * x + y * y + z * z > 1.0);
        return new double[]{ x, y, z };
    }

    /** Current shake amount, or 0 when no shake is running. */
    public double magnitude() {
        double amount = currentAmount(System.nanoTime() / 1_000_000L);
        return amount < 0.0 ? 0.0 : amount;
    }

    public double[] cameraOffset() {
        if (freezeOnPause
                && Minecraft.m_91087_().m_91104_()) return null;
        long    now    = System.nanoTime() / 1_000_000L;
        double  amount = currentAmount(now);
        if (amount < 0.0) return null;
        ensureRolled(now);
        // The vector length is at most 1, so the offset length never exceeds mag.
        double  mag = Math.min(amount, posMaxClamp);
        return new double[]{ rolledOffset[0] * mag,
                             rolledOffset[1] * mag,
                             rolledOffset[2] * mag };
    }

    public float[] rotationOffset() {
        if (freezeOnPause
                && Minecraft.m_91087_().m_91104_()) return null;
        long    now    = System.nanoTime() / 1_000_000L;
        double  amount = currentAmount(now);
        if (amount < 0.0) return null;
        ensureRolled(now);
        // The rotation uses its own scale and clamp: 0.0156 * 30 gives 0.47, which is below a
        // clamp of 8.
        float rotMag = (float) Math.min(amount * rotScale, rotMaxClamp);
        return new float[]{ (float) rolledRotAxis[0] * rotMag,
                            (float) rolledRotAxis[1] * rotMag,
                            (float) rolledRotAxis[2] * rotMag };
    }

    /** Summed camera offset of two shakes, or null when both are inactive. */
    public static double[] cameraOffset(CameraJitterShake first, CameraJitterShake second) {
        double[] a = first.cameraOffset();
        double[] b = second.cameraOffset();
        // A null side counts as zero, so one active shake still yields an offset.
        if (a == null && b == null) return null;
        return new double[]{
                (a != null ? a[0] : 0) + (b != null ? b[0] : 0),
                (a != null ? a[1] : 0) + (b != null ? b[1] : 0),
                (a != null ? a[2] : 0) + (b != null ? b[2] : 0)};
    }

    /** Adds the rotations of two shakes to the camera angles. */
    public static void addAngles(ViewportEvent.ComputeCameraAngles e, CameraJitterShake first, CameraJitterShake second) {
        float[] a = first.rotationOffset();
        float[] b = second.rotationOffset();
        if (a == null && b == null) return;
        // Axis components map in order to yaw, pitch and roll, and are added to the event's
        // current angles.
        float yaw = (a != null ? a[0] : 0) + (b != null ? b[0] : 0);
        float pitch = (a != null ? a[1] : 0) + (b != null ? b[1] : 0);
        float roll = (a != null ? a[2] : 0) + (b != null ? b[2] : 0);
        e.setYaw(e.getYaw() + yaw);
        e.setPitch(e.getPitch() + pitch);
        e.setRoll(e.getRoll() + roll);
    }
}
