package com.talvelor.belowland.worldgen;

import com.talvelor.belowland.block.ModBlocks;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.SurfaceRules;

/** Surface rules for the Corrupted Fungus biome: infected grass on the floor
 *  surface when not under water (dirt otherwise), dirt just under the floor,
 *  deepslate everywhere else in the biome.
 */
public final class CorruptedFungusSurfaceRules {
    /**
     * Static helper only; never instantiated.
     */
    private CorruptedFungusSurfaceRules() {}

    public static SurfaceRules.RuleSource makeRules() {
        SurfaceRules.RuleSource infectedGrass = SurfaceRules.m_189390_(ModBlocks.INFECTED_GRASS_BLOCK.get().m_49966_());
        SurfaceRules.RuleSource dirt = SurfaceRules.m_189390_(Blocks.f_50493_.m_49966_());
        SurfaceRules.RuleSource deepslate = SurfaceRules.m_189390_(Blocks.f_152550_.m_49966_());
        // Water-height check with offset -1 and multiplier 0; grass needs this condition to pass.
        SurfaceRules.ConditionSource underwater = SurfaceRules.m_189382_(-1, 0);

        // Rules are tried in order and the first match wins: floor rule, then under-floor dirt,
        // then deepslate for everything else in the biome.
        return SurfaceRules.m_189394_(SurfaceRules.m_189416_(ModBiomes.CORRUPTED_FUNGUS_BIOME),
                SurfaceRules.m_198272_(
                        SurfaceRules.m_189394_(SurfaceRules.f_189375_,
                                SurfaceRules.m_198272_(
                                        SurfaceRules.m_189394_(underwater, infectedGrass),
                                        dirt)),
                        SurfaceRules.m_189394_(SurfaceRules.f_189376_, dirt),
                        deepslate));
    }
}
