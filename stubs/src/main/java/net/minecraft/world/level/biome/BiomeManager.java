// Stand-in for Minecraft 1.20.1: BiomeManager, biome lookups for a level by block position.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private final BiomeSource source;
    public BiomeManager(BiomeSource source) { this.source = source; }
    /**
     * A plain shift to quarts; vanilla jitters between neighbouring quarts by a seeded hash.
     */
    public Holder<Biome> biomeAt(BlockPos pos) { return source.biomeAt(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2); }
}
