package com.talvelor.belowland.dimension.catacombs;

import com.talvelor.belowland.Belowland;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places catacombs tiles on chunk load. Each call places any not-yet-placed tile
 * whose origin corner lies inside the chunk and which fits within the dimension
 * bounds. A per-tile placed flag in the SavedData prevents re-placement.
 */
public final class CatacombsTilePlacer {

    public static final int TILE_SIZE = 14;
    public static final int FLOOR_Y = 50;

    /** Half-width of the usable X/Z area of the dimension. */
    public static final int WORLD_RADIUS = 504;

    /**
     * Spawn location and facing inside the catacombs.
     */
    public static final double SPAWN_X = 11.5D;
    public static final double SPAWN_Y = FLOOR_Y + 1.0D;
    public static final double SPAWN_Z = 3.5D;
    public static final float SPAWN_YAW = -90.0F;
    public static final float SPAWN_PITCH = 0.0F;

    private CatacombsTilePlacer() {}

    /**
     * Called per loaded chunk; a 16-wide chunk covers at most two 14-wide tile origins per axis,
     * so each chunk places at most four tiles.
     */
    public static void placeTilesInChunk(ServerLevel level, ChunkPos cp) {
        CatacombsData data = CatacombsData.get(level);
        int chunkMinX = cp.m_45604_();
        int chunkMaxX = chunkMinX + 15;
        int chunkMinZ = cp.m_45605_();
        int chunkMaxZ = chunkMinZ + 15;

        // Tile indices spanning this chunk; floorDiv keeps negative coordinates on the right tile,
        // e.g. floorDiv(-1, 14) = -1, not 0.
        int minI = Math.floorDiv(chunkMinX, TILE_SIZE);
        int maxI = Math.floorDiv(chunkMaxX, TILE_SIZE);
        int minJ = Math.floorDiv(chunkMinZ, TILE_SIZE);
        int maxJ = Math.floorDiv(chunkMaxZ, TILE_SIZE);

        for (int i = minI; i <= maxI; i++) {
            for (int j = minJ; j <= maxJ; j++) {
                int tileWorldX = i * TILE_SIZE;
                int tileWorldZ = j * TILE_SIZE;
                // Only the chunk holding a tile's origin corner places that tile.
                if (tileWorldX < chunkMinX || tileWorldX > chunkMaxX) continue;
                if (tileWorldZ < chunkMinZ || tileWorldZ > chunkMaxZ) continue;
                if (data.isPlaced(i, j)) continue;
                // Tile must lie fully within the dimension bounds.
                int tileMaxX = tileWorldX + TILE_SIZE - 1;
                int tileMaxZ = tileWorldZ + TILE_SIZE - 1;
                // Only tiles fully inside [-504, 503] are placed; with 14-wide tiles this runs
                // from index -36 (x = -504) to index 34 (x = 476..489), since index 35 would end
                // at 503.
                if (tileWorldX < -WORLD_RADIUS || tileMaxX >= WORLD_RADIUS) continue;
                if (tileWorldZ < -WORLD_RADIUS || tileMaxZ >= WORLD_RADIUS) continue;

                // The placed flag is set only on success, so a tile whose template is missing is
                // tried again on a later chunk load.
                if (placeOne(level, i, j)) {
                    data.markPlaced(i, j);
                }
            }
        }
    }

    private static boolean placeOne(ServerLevel level, int i, int j) {
        // The start tile is placed with no processor, so it overwrites what the cross tile laid
        // down at the same origin.
        CatacombsTileLayout.TileType type = CatacombsTileLayout.pick(i, j, level.m_7328_());
        // The start tile is laid over a cross tile.
        if (type == CatacombsTileLayout.TileType.START) {
            placeAs(level, i, j, CatacombsTileLayout.TileType.CROSS);
        }
        // The return value is only the result for the requested type; a failed cross underlay does
        // not stop the start tile.
        boolean placed = placeAs(level, i, j, type);
        if (placed && type == CatacombsTileLayout.TileType.EXIT) {
            patchExitFloor(level, i, j);
        }
        return placed;
    }

    /**
     * Fills any air in the layer just below the floor of the exit tile with stone,
     * closing holes left in the tile's floor.
     */
    private static void patchExitFloor(ServerLevel level, int i, int j) {
        int worldX = i * TILE_SIZE;
        int worldZ = j * TILE_SIZE;
        // Exit tile origin is at FLOOR_Y - 1, so this layer is the bottom layer of that tile.
        int floorY = FLOOR_Y - 1;
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < TILE_SIZE; dx++) {
            for (int dz = 0; dz < TILE_SIZE; dz++) {
                pos.m_122178_(worldX + dx, floorY, worldZ + dz);
                if (level.m_8055_(pos).m_60795_()) {
                    // Flag 2 sends the change to clients without neighbor block updates.
                    level.m_7731_(pos, stone, 2);
                }
            }
        }
    }

    private static boolean placeAs(ServerLevel level, int i, int j, CatacombsTileLayout.TileType type) {
        ResourceLocation rl = new ResourceLocation("belowland", type.path());
        StructureTemplateManager stm = level.m_215082_();
        Optional<StructureTemplate> opt = stm.m_230407_(rl);
        if (opt.isEmpty()) {
            Belowland.LOGGER.warn("[Belowland] missing catacombs structure: {}", rl);
            return false;
        }
        StructureTemplate template = opt.get();
        int worldX = i * TILE_SIZE;
        int worldZ = j * TILE_SIZE;
        // Exit tile is placed one layer lower than the other tiles.
        int worldY = type == CatacombsTileLayout.TileType.EXIT ? FLOOR_Y - 1 : FLOOR_Y;
        BlockPos origin = new BlockPos(worldX, worldY, worldZ);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74377_(Mirror.NONE)
                .m_74379_(Rotation.NONE)
                .m_74392_(false);
        // For all non-start tiles, only place into air so blocks already in the
        // world are kept.
        if (type != CatacombsTileLayout.TileType.START) {
            settings.m_74383_(PRESERVE_NON_AIR);
        }
        // Both position and pivot are the origin; with no rotation or mirror the pivot has no
        // effect.
        template.m_230328_(level, origin, origin, settings, level.m_213780_(), 2);
        return true;
    }

    private static final StructureProcessor PRESERVE_NON_AIR = new StructureProcessor() {
        @Override
        public StructureTemplate.StructureBlockInfo m_7382_(
                LevelReader level,
                BlockPos offset,
                BlockPos pivot,
                StructureTemplate.StructureBlockInfo original,
                StructureTemplate.StructureBlockInfo current,
                StructurePlaceSettings settings
        ) {
            // Checks the world block at the target position, not the template's block; existing
            // non-air blocks win.
            if (level.m_8055_(current.f_74675_()).m_60795_()) return current;
            return null; // null = leave world block untouched
        }

        @Override
        protected StructureProcessorType<?> m_6953_() {
            // A null type means this processor is not meant to be serialized, so it must stay
            // attached only in code.
            return null;
        }
    };
}
