// Stand-in for Minecraft 1.20.1: WorldOptions, a world's generation options (its seed).
package net.minecraft.world.level.levelgen;

public class WorldOptions {
    private final long seed;
    public WorldOptions(long seed) { this.seed = seed; }
    public long m_245499_() { return seed; }
}
