package com.talvelor.belowland.entity.mimicer;

import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Picks a spawn location for a {@link MimicerEntity} near a player's confirmed
 * house. The anchor is the nearest confirmed house's center, or else the bed
 * position (or the player's position when no bed is given). The mob is placed
 * in a random direction at {@code radius} from the anchor, on the surface.
 *
 * Falls back to the anchor's height if the surface lookup gives nothing usable.
 */
public final class MimicerSpawnFinder {

    private MimicerSpawnFinder() {}

    /**
     * Returns null if the entity cannot be created; otherwise the mob is already added to the
     * level.
     */
    public static MimicerEntity spawnNearHouse(ServerLevel level, ServerPlayer player,
                                               BlockPos bedPos, double radius) {
        BlockPos anchor = (bedPos != null) ? bedPos : player.m_20183_();
        // The house search is by the player's UUID and within 64 of the anchor, so a house farther
        // away falls back to the bed or player position.
        HouseRegion house = HouseTracker.findNearestConfirmedHouse(player.m_20148_(), anchor, 64);
        if (house != null) anchor = house.getCenter();

        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        // Offsets are rounded to whole blocks, e.g. radius 10 at angle 0 gives +10 on X and 0 on
        // Z.
        int x = anchor.m_123341_() + (int) Math.round(Math.cos(angle) * radius);
        int z = anchor.m_123343_() + (int) Math.round(Math.sin(angle) * radius);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // A heightmap result at or below the minimum build height means no usable surface, so the
        // anchor's Y is used instead.
        if (y < level.m_141937_() + 1) y = anchor.m_123342_();

        MimicerEntity m = ModEntities.MIMICER.get().m_20615_(level);
        if (m == null) return null;
        // Adding 0.5 centers the mob on the block.
        m.m_7678_(x + 0.5, y, z + 0.5, 0f, 0f);
        m.setOwner(player.m_20148_());
        // Marks the mob persistent so it is not despawned by distance; the mimicer already refuses
        // distance despawn.
        m.m_21530_();
        level.m_7967_(m);
        return m;
    }
}
