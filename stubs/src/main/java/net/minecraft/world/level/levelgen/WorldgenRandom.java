// Stand-in for Minecraft 1.20.1: WorldgenRandom, a world-generation random drawing from another source.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

import java.util.Random;

public class WorldgenRandom implements RandomSource {
    private final RandomSource source;
    public WorldgenRandom(RandomSource source) { this.source = source; }
    @Override public Random random() { return source.random(); }
}
