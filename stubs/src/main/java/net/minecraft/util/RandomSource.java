// Stand-in for Minecraft 1.20.1: RandomSource, a seeded random generator (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Impl(new Random().nextLong()); }
    static RandomSource m_216335_(long seed) { return new Impl(seed); }

    Random random();

    default int m_188503_(int bound) { return random().nextInt(bound); }
    default int m_216332_(int lo, int hi) { return lo + random().nextInt(hi - lo + 1); }
    default long m_188505_() { return random().nextLong(); }
    default boolean m_188499_() { return random().nextBoolean(); }
    default float m_188501_() { return random().nextFloat(); }
    default double m_188500_() { return random().nextDouble(); }

    final class Impl implements RandomSource {
        private final Random r;
        Impl(long seed) { r = new Random(seed); }
        @Override public Random random() { return r; }
    }
}
