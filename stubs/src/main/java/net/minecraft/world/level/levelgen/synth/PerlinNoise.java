// Stand-in for Minecraft 1.20.1: PerlinNoise, octaves of improved Perlin noise (values about -1..1).
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

import java.util.stream.IntStream;

public class PerlinNoise {
    private final Octave[] octaves;
    private final double firstFreq, firstWeight;

    /**
     * Only the lowest level and the count of levels are used, so the levels become consecutive
     * octaves: {-3, 0} gives frequencies 1/8 and 1/4 here, unlike Minecraft, which keeps the
     * listed levels and leaves the gaps empty. Each octave's permutation and offset are also drawn
     * in turn from the given random rather than from a source split off per octave.
     */
    private PerlinNoise(RandomSource random, int[] levels) {
        int first = levels.length == 0 ? 0 : levels[0];
        octaves = new Octave[levels.length];
        for (int i = 0; i < levels.length; i++) octaves[i] = new Octave(random);
        firstFreq = Math.pow(2.0, first);
        int n = levels.length;
        firstWeight = n == 0 ? 0 : Math.pow(2.0, n - 1) / (Math.pow(2.0, n) - 1.0);
    }

    /** Octave levels from the stream, lowest frequency first (e.g. -2..0 = 1/4, 1/2, 1). */
    public static PerlinNoise m_230539_(RandomSource random, IntStream octaves) {
        return new PerlinNoise(random, octaves.sorted().toArray());
    }

    public double m_75408_(double x, double y, double z) {
        double sum = 0, freq = firstFreq, weight = firstWeight;
        for (Octave o : octaves) {
            sum += weight * o.noise(x * freq, y * freq, z * freq);
            freq *= 2.0;
            weight /= 2.0;
        }
        return sum;
    }

    /** One improved-noise layer with its own shuffled permutation and offset. */
    private static final class Octave {
        private final int[] p = new int[512];
        private final double ox, oy, oz;

        Octave(RandomSource r) {
            ox = r.m_188500_() * 256; oy = r.m_188500_() * 256; oz = r.m_188500_() * 256;
            int[] perm = new int[256];
            for (int i = 0; i < 256; i++) perm[i] = i;
            for (int i = 0; i < 256; i++) { int j = r.m_188503_(256 - i) + i; int t = perm[i]; perm[i] = perm[j]; perm[j] = t; }
            for (int i = 0; i < 512; i++) p[i] = perm[i & 255];
        }

        double noise(double x, double y, double z) {
            x += ox; y += oy; z += oz;
            int X = (int) Math.floor(x), Y = (int) Math.floor(y), Z = (int) Math.floor(z);
            x -= X; y -= Y; z -= Z;
            X &= 255; Y &= 255; Z &= 255;
            double u = fade(x), v = fade(y), w = fade(z);
            int A = p[X] + Y, AA = p[A] + Z, AB = p[A + 1] + Z, B = p[X + 1] + Y, BA = p[B] + Z, BB = p[B + 1] + Z;
            return lerp(w, lerp(v, lerp(u, grad(p[AA], x, y, z), grad(p[BA], x - 1, y, z)),
                            lerp(u, grad(p[AB], x, y - 1, z), grad(p[BB], x - 1, y - 1, z))),
                    lerp(v, lerp(u, grad(p[AA + 1], x, y, z - 1), grad(p[BA + 1], x - 1, y, z - 1)),
                            lerp(u, grad(p[AB + 1], x, y - 1, z - 1), grad(p[BB + 1], x - 1, y - 1, z - 1))));
        }
        private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }
        private static double lerp(double t, double a, double b) { return a + t * (b - a); }
        private static double grad(int hash, double x, double y, double z) {
            int h = hash & 15;
            double u = h < 8 ? x : y, v = h < 4 ? y : h == 12 || h == 14 ? x : z;
            return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
        }
    }
}
