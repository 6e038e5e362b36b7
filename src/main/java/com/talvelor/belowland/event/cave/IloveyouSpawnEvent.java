/*
 * Spawns one Iloveyou at an open spot 45 to 55 blocks from a player in a cave. fire searches with
 * pickFarSpot and logs and gives up when it gets null. Otherwise it places, finalises and adds the
 * entity, and logs only when the level accepts it.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.IloveyouEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;

/**
 * MEDIUM cave event: spawns an Iloveyou entity 45–55 blocks away from the player.
 */
public class IloveyouSpawnEvent implements IEvent {

    private static final int SPAWN_DIST_MIN = 45;
    private static final int SPAWN_DIST_MAX = 55;

    @Override public String id() { return "iloveyou_spawn"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 3; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos spawn = pickFarSpot(level, player);
        if (spawn == null) {
            Belowland.LOGGER.info("[Belowland] Iloveyou: no valid spawn spot near {}.",
                    player.m_7755_().getString());
            return;
        }

        IloveyouEntity ent = ModEntities.ILOVEYOU.get().m_20615_(level);
        if (ent == null) return;

        ent.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f, 0f);
        ent.m_6518_(level, level.m_6436_(spawn), MobSpawnType.EVENT, null, null);

        if (level.m_7967_(ent)) {
            Belowland.LOGGER.info("[Belowland] Iloveyou spawned at {} for {}.",
                    spawn, player.m_7755_().getString());
        }
    }

    /** Finds an open spot 45–55 blocks from the player. */
    private BlockPos pickFarSpot(ServerLevel level, ServerPlayer player) {
        RandomSource rng = level.f_46441_;
        // Up to 30 random columns are tried, and each column scans 17 heights. So at most 510
        // positions are tested before null is returned.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2;
            // The distance is drawn from 45 up to but not including 55. For example, a random draw
            // of 0.5 gives 50 blocks.
            double dist  = SPAWN_DIST_MIN + rng.m_188500_() * (SPAWN_DIST_MAX - SPAWN_DIST_MIN);
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * dist);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * dist);
            // The scan climbs from 8 below the player's floored y, so the lowest fitting height in
            // a column wins. A player at y 12.7 scans y 4 to 20.
            for (int dy = -8; dy <= 8; dy++) {
                int y = Mth.m_14107_(player.m_20186_()) + dy;
                BlockPos pos = new BlockPos(x, y, z);
                // A fit needs a loaded position, air at the spot and at the block above it, and a
                // non-air block below to stand on. The loaded check runs first, so && skips the
                // block reads when it fails.
                if (level.m_46749_(pos)
                        && level.m_8055_(pos).m_60795_()
                        && level.m_8055_(pos.m_7494_()).m_60795_()
                        && !level.m_8055_(pos.m_7495_()).m_60795_()) {
                    return pos;
                }
            }
        }
        return null;
    }
}
