// Stand-in for Minecraft 1.20.1: FixedBiomeSource, one biome everywhere.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public class FixedBiomeSource extends BiomeSource {
    public final Holder<Biome> biome;
    public FixedBiomeSource(Holder<Biome> biome) { this.biome = biome; }
    @Override public Holder<Biome> biomeAt(int qx, int qy, int qz) { return biome; }
}
