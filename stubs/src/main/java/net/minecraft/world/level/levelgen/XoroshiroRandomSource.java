// Stand-in for Minecraft 1.20.1: XoroshiroRandomSource, a seeded random source (here java.util.Random on a mixed seed).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

import java.util.Random;

public class XoroshiroRandomSource implements RandomSource {
    private final Random random;

    public XoroshiroRandomSource(long seed) {
        // Draws differ from Minecraft's Xoroshiro128++ output.
        long z = seed + 0x9E3779B97F4A7C15L;
        z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
        z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
        random = new Random(z ^ z >>> 31);
    }

    @Override public Random random() { return random; }
}
