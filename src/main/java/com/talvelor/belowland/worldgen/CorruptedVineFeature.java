package com.talvelor.belowland.worldgen;

import com.talvelor.belowland.block.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Hangs runs of corrupted vine from the sides of logs and leaves found in a
 * vertical band around the origin.
 *
 * <p>A 50/50 gate per side with a random run length 1–6,
 * so sometimes a tree shows a strand, sometimes it's bare.
 */
public class CorruptedVineFeature extends Feature<NoneFeatureConfiguration> {

    public CorruptedVineFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos origin = ctx.m_159777_();
        RandomSource rng = ctx.m_225041_();
        boolean placed = false;
        // Scan a vertical band around the origin, checking logs/leaves
        // for empty sides that a corrupted vine could dangle from.
        for (int y = 18; y >= -20; y--) {
            // Scans from 18 above to 20 below the origin, top down, so vines placed higher can
            // take the air that a lower attach point would have checked.
            BlockPos layer = origin.m_6630_(y);
            BlockState state = level.m_8055_(layer);
            // Only logs and leaves are used as anchors.
            if (!state.m_204336_(BlockTags.f_13106_) && !state.m_204336_(BlockTags.f_13035_)) {
                continue;
            }
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                // Each side draws its own coin, so one block may get no vines or up to four.
                if (rng.m_188503_(2) != 0) continue; // 50% gate
                BlockPos attach = layer.m_121945_(dir);
                // A vine needs an air block to start in beside the anchor.
                if (!level.m_8055_(attach).m_60795_()) continue;
                BlockState vine = ModBlocks.CORRUPTED_VINE.get().m_49966_()
                        .m_61124_(VineBlock.f_57838_.get(dir.m_122424_()), true);
                int runLen = 1 + rng.m_188503_(6); // 1-6 blocks long
                for (int i = 0; i < runLen; i++) {
                    BlockPos p = attach.m_6625_(i);
                    // The run stops at the first non-air block, so it may be shorter than runLen.
                    if (!level.m_8055_(p).m_60795_()) break;
                    // Flag 2 sends the change to clients without block updates to neighbours.
                    level.m_7731_(p, vine, 2);
                    placed = true;
                }
            }
        }
        // True only if at least one vine block was placed.
        return placed;
    }
}
