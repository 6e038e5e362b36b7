package com.talvelor.belowland.entity.stardial;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spawn logic for the Stardial in the Catacombs. Probes random points
 * 12–30 blocks around the player at a fixed feet height and keeps the first
 * one with a sturdy floor below, air at the feet and room for the entity's
 * bounding box.
 */
public final class StardialSpawning {

    /**
     * Every probe uses this fixed feet height, so spawns only land on floors at Y 50.
     */
    private static final int FEET_Y = 51;
    private static final int MIN_DIST = 12;
    private static final int MAX_DIST = 30;
    private static final int TRIES = 32;

    private StardialSpawning() {}

    public static boolean inCatacombs(Level level) {
        return level.m_46472_().equals(ModDimensions.CATACOMBS);
    }

    /**
     * Places a new stardial in open space near {@code target} and makes it
     * target that player. Returns true on success.
     */
    public static boolean trySpawnFor(ServerLevel level, Player target) {
        // Outside the Catacombs this returns false without probing or spawning.
        if (!inCatacombs(level)) return false;
        Vec3 spot = findSafeSpawn(level, target, ModEntities.STARDIAL.get());
        if (spot == null) {
            Belowland.LOGGER.debug("[Belowland] no open corridor for stardial near {}",
                target.m_7755_().getString());
            return false;
        }
        StardialEntity s = ModEntities.STARDIAL.get().m_20615_(level);
        // Entity creation can return null; that case reports failure like a missing spot.
        if (s == null) return false;
        s.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_,
            level.m_213780_().m_188501_() * 360f, 0f);
        // The target is set before finalizing and adding, so the stardial holds it from its first
        // tick.
        s.m_6710_(target);
        s.m_6518_(level, level.m_6436_(BlockPos.m_274446_(spot)),
            MobSpawnType.MOB_SUMMONED, null, null);
        level.m_7967_(s);
        return true;
    }

    /**
     * Returns a spawn position for an entity of {@code type} near
     * {@code target}, or null if none of the tries found a free spot.
     */
    @Nullable
    public static Vec3 findSafeSpawn(ServerLevel level, Player target, EntityType<?> type) {
        RandomSource rand = level.m_213780_();
        EntityDimensions dim = type.m_20680_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Up to 32 random probes; returning null after all fail leaves the retry to the
        // scheduler's next roll.
        for (int i = 0; i < TRIES; i++) {
            double ang = rand.m_188500_() * Math.PI * 2;
            // dist is uniform in [12, 30); rounding the offsets can put the block a little off
            // that ring.
            double dist = MIN_DIST + rand.m_188500_() * (MAX_DIST - MIN_DIST);
            int x = target.m_146903_() + (int) Math.round(Math.cos(ang) * dist);
            int z = target.m_146907_() + (int) Math.round(Math.sin(ang) * dist);
            pos.m_122178_(x, FEET_Y, z);
            // Unloaded positions are skipped, so chunk reads below never load or generate chunks.
            if (!level.m_46749_(pos)) continue;
            BlockPos floor = pos.m_7495_();
            // The block below must have a sturdy top face to stand on.
            if (!level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) continue;
            if (!level.m_8055_(pos).m_60795_()) continue;
            // The box is centred on the block, so the collision test matches the returned
            // position.
            AABB box = dim.m_20384_(x + 0.5, FEET_Y, z + 0.5);
            if (!level.m_45772_(box)) continue;
            // x + 0.5, z + 0.5 puts the spawn at the block centre, e.g. x 10 gives 10.5.
            return new Vec3(x + 0.5, FEET_Y, z + 0.5);
        }
        return null;
    }
}
