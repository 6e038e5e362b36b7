/*
 * Spawns a Gossiper near an overworld player who can see the sky. `findSpawnPos` samples up to 40
 * surface points on a ring 34 to 46 blocks out. It keeps the first spot with solid ground, two
 * free blocks, and a position outside the player's forward view cone. `fire` orients and finalizes
 * the entity, binds it to the player and adds it to the level. If no spot passes, it only logs.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.GossiperEntity;
import com.talvelor.belowland.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Spawns a Gossiper on the surface around an overworld player who can see
 * the sky, at a spot outside their direct view.
 */
public class GossiperEvent implements IEvent {

    // Spawn ring radius around the player and its random spread, in blocks.
    private static final int SPAWN_RADIUS = 40;
    /**
     * Radius is 40 plus a roll in -6..6, so it ranges over 34..46.
     */
    private static final int RADIUS_JITTER = 6;

    @Override
    public String id() { return "gossiper"; }

    @Override
    public EventTier tier() { return EventTier.MEDIUM; }

    @Override
    public int weight() { return 5; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Only the overworld qualifies, and only while the sky is visible from the player's block.
        if (player.m_9236_().m_46472_() != Level.f_46428_) return false;
        return player.m_9236_().m_45527_(player.m_20183_());
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos spawn = findSpawnPos(level, player);
        if (spawn == null) {
            Belowland.LOGGER.info("[Belowland] Gossiper: no valid spawn pos near {}",
                player.m_7755_().getString());
            return;
        }

        GossiperEntity entity =
            ModEntities.GOSSIPER.get().m_20615_(level);
        // The entity type can return null; then nothing spawns and nothing is logged.
        if (entity == null) return;
        // Centred on the block with a random yaw of 0 to 360 degrees.
        entity.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
            level.f_46441_.m_188501_() * 360f, 0f);
        
        entity.m_6518_(level, level.m_6436_(spawn),
            MobSpawnType.EVENT, null, null);

        // The target is bound before the entity joins the level.
        entity.setTargetPlayer(player);
        // Logs only when the level accepted the entity. The distance is the square root of the
        // squared block distance, truncated.
        if (level.m_7967_(entity)) {
            Belowland.LOGGER.info("[Belowland] Spawned Gossiper for {} at {} (dist {}).",
                player.m_7755_().getString(), spawn, (int) Math.sqrt(player.m_20183_().m_123331_(spawn)));
        }
    }

    private BlockPos findSpawnPos(ServerLevel level, ServerPlayer player) {
        RandomSource rng = level.f_46441_;

        // Sample surface points on a ring around the player.
        for (int attempt = 0; attempt < 40; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            int radius = SPAWN_RADIUS + rng.m_188503_(RADIUS_JITTER * 2 + 1) - RADIUS_JITTER;
            // Both the player position and the offsets are truncated toward zero. For example, a
            // player at x=-3.7 and an offset of 39.8 give x=-3+39=36.
            int x = (int) player.m_20185_() + (int) (Math.cos(angle) * radius);
            int z = (int) player.m_20189_() + (int) (Math.sin(angle) * radius);

            // The heightmap ignores leaves, so a spot can sit under a canopy on the ground.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);

            // Needs solid ground below and two blocks of free space.
            BlockState below = level.m_8055_(pos.m_7495_());
            if (!below.m_280555_()) continue;
            // An empty collision shape at feet and head height counts as free, so grass or flowers
            // there are accepted.
            if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) continue;
            if (!level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) continue;

            // Skip spots roughly in front of where the player is looking.
            Vec3 eye = player.m_146892_();
            Vec3 toSpawn = new Vec3(x + 0.5, y + 0.9, z + 0.5).m_82546_(eye).m_82541_();
            // A dot product above 0.6 means the spot lies within about 53 degrees of the look
            // direction, so it is rejected. The target point is 0.9 above the block, near the
            // mob's head.
            if (player.m_20154_().m_82541_().m_82526_(toSpawn) > 0.6) continue;

            return pos;
        }
        // After 40 misses the caller logs and skips the spawn.
        return null;
    }
}
