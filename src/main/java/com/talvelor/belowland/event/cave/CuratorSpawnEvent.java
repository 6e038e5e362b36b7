/*
 * Spawns one Curator near a player who stands in a cave inside the corrupted fungus biome, but
 * only while no living Curator exists anywhere in that player's level. canFireFor runs the cave,
 * biome and single-Curator checks in that order, and fire repeats none of them. The hiding spot
 * comes from LightsoutSpawnEvent's search.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.CuratorEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;

/**
 * Spawns a single Curator at a hidden spot near a player in a Corrupted Fungus cavern.
 */
public class CuratorSpawnEvent implements IEvent {

    @Override public String id() { return "curator_spawn"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 10; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (!CaveUtil.isInCave(player)) return false;
        // Must be in the corrupted fungus biome, not just any cave
        if (!player.m_9236_().m_204166_(player.m_20183_())
                .m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME))
            return false;
        // Only one living Curator at a time in this level
        ServerLevel level = player.m_284548_();
        // The query lists every Curator in this level that passes the alive test, so a dead one
        // that is still being removed does not block a new spawn. An empty list lets the event
        // fire.
        return level.m_143280_(
                ModEntities.CURATOR.get(),
                LivingEntity::m_6084_).isEmpty();
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos spawn = LightsoutSpawnEvent.pickHiddenSpot(level, player);
        // A null spot means the search found nowhere to hide the Curator, so the event logs and
        // ends with nothing spawned.
        if (spawn == null) {
            Belowland.LOGGER.info("[Belowland] Curator: no hidden spot near {} - skipped.",
                    player.m_7755_().getString());
            return;
        }

        CuratorEntity ent = ModEntities.CURATOR.get().m_20615_(level);
        if (ent == null) return;

        ent.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f, 0f);
        // The offer is rolled from the level's random source before spawn finalisation and before
        // the entity is added to the level.
        ent.rollOffer(level.f_46441_);
        ent.m_6518_(level, level.m_6436_(spawn), MobSpawnType.EVENT, null, null);

        // The sound and the success log follow only when the level accepts the entity. A refused
        // add leaves no sound and no log line.
        if (level.m_7967_(ent)) {
            level.m_6263_(null,
                    spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                    SoundEvents.f_11689_.m_203334_(),
                    SoundSource.NEUTRAL, 0.9f, 0.6f);
            Belowland.LOGGER.info("[Belowland] Curator spawned at {} waiting for {}.",
                    spawn, player.m_7755_().getString());
        }
    }
}
