// Stand-in for Minecraft 1.20.1: LegacyRandomSource, a seeded random source (java.util.Random).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

import java.util.Random;

public class LegacyRandomSource implements RandomSource {
    private final Random random;
    public LegacyRandomSource(long seed) { random = new Random(seed); }
    @Override public Random random() { return random; }
}
