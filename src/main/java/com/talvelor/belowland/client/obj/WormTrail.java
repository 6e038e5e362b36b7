package com.talvelor.belowland.client.obj;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Per-entity buffer of recorded head world positions, newest first.
 *
 * <p>The renderer asks for arc-spaced segment centers via
 * {@link #sampleSegments(Entity, int, double)} — points are placed at equal
 * distances along the recorded polyline and interpolated with a Catmull-Rom spline.
 */
public final class WormTrail {

    /**
     * Identity maps keyed by the entity itself; entries stay until forget is called, and the maps
     * are not synchronized.
     */
    private static final Map<Entity, ArrayDeque<Vec3>> TRAILS = new IdentityHashMap<>();
    private static final Map<Entity, List<Vec3>> LATEST = new IdentityHashMap<>();

    /** Keep at most this many positions. */
    private static final int MAX_POINTS = 1024;

    /** Skip writing a new point if head is within this many blocks of last. */
    private static final double MIN_SPACING = 0.1;

    /** Scratch buffer so sampleSegments doesn’t allocate per-call. */
    private static Vec3[] SCRATCH = new Vec3[16];

    private WormTrail() {}

    private static ArrayDeque<Vec3> get(Entity e) {
        return TRAILS.computeIfAbsent(e, k -> new ArrayDeque<>());
    }

    public static void record(Entity e, Vec3 headPos) {
        ArrayDeque<Vec3> dq = get(e);
        // Compares squared distance with the squared spacing to avoid a square root.
        if (dq.isEmpty() || dq.peekFirst().m_82557_(headPos) > MIN_SPACING * MIN_SPACING) {
            dq.addFirst(headPos);
            while (dq.size() > MAX_POINTS) dq.removeLast();
        }
    }

    public static void forget(Entity e) {
        TRAILS.remove(e);
        LATEST.remove(e);
    }

    public static void setSegments(Entity e, List<Vec3> segs) {
        // Stores the list reference, not a copy.
        LATEST.put(e, segs);
    }

    public static Vec3 getSegment(Entity e, int index) {
        List<Vec3> segs = LATEST.get(e);
        if (segs == null || index < 0 || index >= segs.size()) return null;
        return segs.get(index);
    }

    /**
     * Produces up to {@code segmentCount} evenly-spaced points along a
     * Catmull-Rom spline through the trail. Returns fewer if the trail is
     * shorter than {@code spacing * segmentCount}.
     */
    public static List<Vec3> sampleSegments(Entity e, int segmentCount, double spacing) {
        ArrayDeque<Vec3> dq = get(e);
        int len = dq.size();
        List<Vec3> out = new ArrayList<>(segmentCount);
        // A single point has no length, so no segments can be placed.
        if (len < 2) return out;

        // Copy deque into a scratch array for indexed access.
        if (SCRATCH.length < len) {
            int cap = SCRATCH.length;
            while (cap < len) cap <<= 1;
            SCRATCH = new Vec3[cap];
        }
        Vec3[] pts = SCRATCH;
        int w = 0;
        for (Vec3 p : dq) pts[w++] = p;

        // The first sample lies one spacing behind the head, not at the head itself.
        double target = spacing;
        double accum = 0;
        int seg = 0;
        // Walk the polyline, emitting a point every `spacing` of distance.
        for (int i = 0; i < len - 1 && seg < segmentCount; i++) {
            Vec3 a = pts[i];
            Vec3 b = pts[i + 1];
            double segLen = a.m_82554_(b);
            // Skips zero-length steps so frac cannot divide by zero; their distance is not added
            // to accum.
            if (segLen < 1e-6) continue;
            while (accum + segLen >= target && seg < segmentCount) {
                // frac is the fraction of the way from a to b. Example: accum 0.8, segLen 0.5,
                // target 1.0 gives frac 0.4.
                double needed = target - accum;
                double frac = needed / segLen;
                // Catmull-Rom: use i-1 and i+2 for tangents (with clamps).
                Vec3 p0 = pts[Math.max(i - 1, 0)];
                Vec3 p3 = pts[Math.min(i + 2, len - 1)];
                out.add(catmullRom(p0, a, b, p3, frac));
                seg++;
                target += spacing;
            }
            accum += segLen;
        }
        return out;
    }

    /**
     * Uniform Catmull-Rom: t = 0 returns p1 and t = 1 returns p2. At these ends the weights sum to
     * 1.
     */
    private static Vec3 catmullRom(Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, double t) {
        double t2 = t * t;
        double t3 = t2 * t;
        double a0 = -0.5 * t3 + t2 - 0.5 * t;
        double a1 =  1.5 * t3 - 2.5 * t2 + 1.0;
        double a2 = -1.5 * t3 + 2.0 * t2 + 0.5 * t;
        double a3 =  0.5 * t3 - 0.5 * t2;
        return new Vec3(
                a0 * p0.f_82479_ + a1 * p1.f_82479_ + a2 * p2.f_82479_ + a3 * p3.f_82479_,
                a0 * p0.f_82480_ + a1 * p1.f_82480_ + a2 * p2.f_82480_ + a3 * p3.f_82480_,
                a0 * p0.f_82481_ + a1 * p1.f_82481_ + a2 * p2.f_82481_ + a3 * p3.f_82481_);
    }
}
