package com.talvelor.belowland.dimension.pathways;

import com.talvelor.belowland.Belowland;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Stamps wall/house structures beside the gravel lane. Which feature goes in a
 * slot comes from {@link PathwaysFeatures}, a pure function of (laneN, slotK),
 * independent of when chunks are visited, so two players walking different
 * routes always see the same features in the same places. The actual stamping
 * is guarded by a persisted {@link PathwaysData} set, so each slot stamps
 * once per world.
 *
 * The template origin is the world gravel position (x, spawn surface Y) minus
 * the template's local gravel position. Air is skipped so the template never
 * wipes generated terrain.
 */
public final class PathwaysFeaturePlacer {
    public static final ResourceLocation WALL_STRUCTURE =
        new ResourceLocation("belowland", "pathwayswall");
    public static final ResourceLocation HOUSE_STRUCTURE =
        new ResourceLocation("belowland", "ethanhouse");

    private static final int WALL_LOCAL_GRAVEL_X = 5;
    private static final int WALL_LOCAL_SURFACE_Y = 4;
    private static final int HOUSE_LOCAL_GRAVEL_X = 9;
    private static final int HOUSE_LOCAL_SURFACE_Y = 7;

    /** Skips template air so existing blocks aren't overwritten. */
    private static final StructureProcessor SKIP_AIR = new StructureProcessor() {
        @Override
        public StructureTemplate.StructureBlockInfo m_7382_(LevelReader world,
                BlockPos offset, BlockPos pivot,
                StructureTemplate.StructureBlockInfo original,
                StructureTemplate.StructureBlockInfo current,
                StructurePlaceSettings settings) {
            // Returning null drops the block, so template air never replaces terrain.
            return current.f_74676_().m_60795_() ? null : current;
        }

        @Override
        protected StructureProcessorType<?> m_6953_() {
            // No registered type, so this processor is never serialized.
            return null;
        }
    };

    private PathwaysFeaturePlacer() {}

    public static void placeFeaturesInChunk(ServerLevel level, ChunkPos cp) {
        int cx = cp.m_45604_(), cz = cp.m_45605_();
        long seed = level.m_7328_();
        PathwaysData data = PathwaysData.get(level);
        // Lane and slot ranges whose structure origin could fall in this chunk.
        int nMin = Math.floorDiv(cx - PathwaysChunkGenerator.SPAWN_X_SHIFT - PathwaysChunkGenerator.LANE_PERIOD,
            PathwaysChunkGenerator.LANE_PERIOD);
        int nMax = Math.floorDiv(cx - PathwaysChunkGenerator.SPAWN_X_SHIFT + 15 + PathwaysChunkGenerator.LANE_PERIOD,
            PathwaysChunkGenerator.LANE_PERIOD);
        int kMin = Math.floorDiv(cz, PathwaysFeatures.FEATURE_SPACING);
        int kMax = Math.floorDiv(cz + 15, PathwaysFeatures.FEATURE_SPACING);
        for (int n = nMin; n <= nMax; n++) for (int k = kMin; k <= kMax; k++) {
            PathwaysFeatures.Feature feature = PathwaysFeatures.feature(seed, n, k);
            if (feature == PathwaysFeatures.Feature.NONE) continue;
            // The gravel column at the end of lane n, shifted by SPAWN_X_SHIFT; with n = 0 that is
            // -1 + 56 = 55.
            int gravelWorldX = PathwaysChunkGenerator.LANE_PERIOD * n - 1 + PathwaysChunkGenerator.SPAWN_X_SHIFT;
            final ResourceLocation structureId;
            final int ox, oy;
            if (feature == PathwaysFeatures.Feature.WALL) {
                ox = gravelWorldX - WALL_LOCAL_GRAVEL_X;
                // Structures are aligned to the spawn layer's surface (Y 112), whatever layer the
                // chunk holds.
                oy = PathwaysChunkGenerator.SPAWN_SURFACE_Y - WALL_LOCAL_SURFACE_Y;
                structureId = WALL_STRUCTURE;
            } else {
                ox = gravelWorldX - HOUSE_LOCAL_GRAVEL_X;
                oy = PathwaysChunkGenerator.SPAWN_SURFACE_Y - HOUSE_LOCAL_SURFACE_Y;
                structureId = HOUSE_STRUCTURE;
            }
            int oz = PathwaysFeatures.FEATURE_SPACING * k;
            // Only the chunk that contains the origin stamps the slot, so a structure that spans
            // chunks is placed once.
            if (ox < cx || ox > cx + 15 || oz < cz || oz > cz + 15) continue;
            // The persisted check stops a slot from being stamped twice across reloads and
            // restarts.
            if (data.isPlaced(n, k)) continue;
            if (place(level, structureId, ox, oy, oz)) data.markPlaced(n, k);
        }
    }

    /** True if the template was found and placed. A missing template places
        nothing and returns false, so the caller leaves the slot unmarked and
        it can be retried later. */
    private static boolean place(ServerLevel level, ResourceLocation structureId,
            int ox, int oy, int oz) {
        StructureTemplateManager templateManager = level.m_215082_();
        Optional<StructureTemplate> opt = templateManager.m_230407_(structureId);
        if (opt.isEmpty()) {
            Belowland.LOGGER.warn("[Belowland] missing pathways structure: {}", structureId);
            return false;
        }
        BlockPos origin = new BlockPos(ox, oy, oz);
        StructurePlaceSettings settings = new StructurePlaceSettings()
            .m_74377_(Mirror.NONE).m_74379_(Rotation.NONE)
            .m_74392_(false)
            .m_74383_(SKIP_AIR);
        // The flag value 2 sends the block changes to clients without neighbour updates.
        opt.get().m_230328_(level, origin, origin, settings, level.m_213780_(), 2);
        return true;
    }
}
