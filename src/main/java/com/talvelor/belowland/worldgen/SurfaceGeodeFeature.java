/*
 * Places a rough ball of ore and stone just below the feature origin during world generation.
 * m_142674_ picks a radius, visits every offset in the bounding cube and keeps those inside the
 * sphere. It skips blocks in either of two block tags and overwrites the rest with a block drawn
 * from pickRock. It returns true if at least one block was set.
 */
package com.talvelor.belowland.worldgen;

import com.talvelor.belowland.block.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class SurfaceGeodeFeature extends Feature<NoneFeatureConfiguration> {

    public SurfaceGeodeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource rng = ctx.m_225041_();

        // m_188503_(2) yields 0 or 1.
        int radius = 2 + rng.m_188503_(2); // r = 2 .. 3
        int r2 = radius * radius;
        BlockPos origin = ctx.m_159777_().m_6625_(1); // shift down into the ground
        boolean anyPlaced = false;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // This compares squared distances, so no square root is needed. With radius 2,
                    // the offset (2,0,0) stays because 4 ≤ 4, while (2,1,0) is skipped because 5 >
                    // 4.
                    if (dx * dx + dy * dy + dz * dz > r2) continue;
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    BlockState existing = level.m_8055_(p);
                    if (existing.m_204336_(BlockTags.f_13106_)) continue;
                    if (existing.m_204336_(BlockTags.f_13035_)) continue;
                    // Each position draws its own block. Air and any block outside the two skipped
                    // tags are overwritten.
                    level.m_7731_(p, pickRock(rng), 2);
                    anyPlaced = true;
                }
            }
        }
        return anyPlaced;
    }

    private static BlockState pickRock(RandomSource rng) {
        // The roll is 0–99, so 12% of positions get gold ore, 28% get iron ore, and 60% get the
        // fallback block.
        int r = rng.m_188503_(100);
        if (r < 12) return ModBlocks.INFECTED_GOLD_ORE.get().m_49966_();
        if (r < 40) return ModBlocks.INFECTED_IRON_ORE.get().m_49966_();
        return Blocks.f_152550_.m_49966_(); // deepslate otherwise
    }
}
