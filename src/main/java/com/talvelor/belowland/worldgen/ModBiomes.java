/*
 * Holds the registry key for the corrupted fungus biome, which the region and the surface rules
 * use to refer to the biome.
 */
package com.talvelor.belowland.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class ModBiomes {
    private ModBiomes() {}

    public static final ResourceKey<Biome> CORRUPTED_FUNGUS_BIOME =
            ResourceKey.m_135785_(Registries.f_256952_,
                    new ResourceLocation("belowland", "corrupted_fungus_biome"));
}
