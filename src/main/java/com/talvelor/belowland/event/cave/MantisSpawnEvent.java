/*
 * Spawns a giant mantis at a hidden spot near a player who is in a cave inside the Corrupted
 * Fungus biome, but only while fewer than NEARBY_CAP mantises are already nearby. canFireFor runs
 * the cave, biome and cap checks. fire borrows LightsoutSpawnEvent.pickHiddenSpot for placement
 * and gives up when no spot is found, with no retry queue.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.MantisEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.AABB;

/**
 * Neutral giant-mantis spawner.
 *
 * Triggers whenever a player is in a cave inside the Corrupted Fungus biome.
 * Cap is 3 mantis within 48 blocks so the cave never gets overrun.
 */
public class MantisSpawnEvent implements IEvent {

    /** Soft cap so a hot cave never accumulates more than 3 mantis. */
    private static final int NEARBY_CAP = 3;
    private static final double CAP_RANGE = 48.0;

    @Override public String id() { return "mantis_spawn"; }
    @Override public EventTier tier() { return EventTier.MINIMAL; }
    @Override public int weight() { return 10; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (!CaveUtil.isInCave(player)) return false;
        if (!player.m_9236_().m_204166_(player.m_20183_()).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) return false;
        // The box is a cube centred on the player with side CAP_RANGE * 2 = 96, so it reaches 48
        // blocks along each axis, corners included, rather than a 48-block radius.
        AABB box = AABB.m_165882_(player.m_20182_(), CAP_RANGE * 2, CAP_RANGE * 2, CAP_RANGE * 2);
        return player.m_284548_().m_45976_(MantisEntity.class, box).size() < NEARBY_CAP;
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos spawn = LightsoutSpawnEvent.pickHiddenSpot(level, player);
        if (spawn == null) return;
        MantisEntity ent = ModEntities.MANTIS.get().m_20615_(level);
        if (ent == null) return;
        // Centres the mob on the block (+0.5 on X and Z) with a random yaw in [0, 360) and level
        // pitch; the log line runs only if addFreshEntity accepts it.
        ent.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360, 0);
        ent.m_6518_(level, level.m_6436_(spawn),
                MobSpawnType.EVENT, null, null);
        if (level.m_7967_(ent)) {
            Belowland.LOGGER.info(
                    "[Belowland] neutral mantis spawned at {} near {}.", spawn, player.m_7755_().getString());
        }
    }
}
