// Stand-in for Minecraft 1.20.1: Mth, math helpers.
package net.minecraft.util;

public class Mth {
    /**
     * These give exact sine and cosine; the real ones read a 65,536-entry table, so results differ
     * slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14045_(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static float m_14177_(float deg) {
        float f = deg % 360f;
        if (f >= 180f) f -= 360f;
        if (f < -180f) f += 360f;
        return f;
    }
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
    // angle lerp along the shorter way
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    public static double m_216263_(RandomSource r, double lo, double hi) { return lo >= hi ? lo : r.m_188500_() * (hi - lo) + lo; }
}
