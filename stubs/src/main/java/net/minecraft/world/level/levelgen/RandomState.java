// Stand-in for Minecraft 1.20.1: RandomState, the per-world seeded state generators receive.
package net.minecraft.world.level.levelgen;

public class RandomState {
    public final long seed;
    public RandomState(long seed) { this.seed = seed; }
}
