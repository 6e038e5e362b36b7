/*
 * Spawns a HallucinationEntity in SEEK mode in the player's level, aimed at that player, as a
 * MEDIUM-tier event with weight 3.
 */
package com.talvelor.belowland.event.hallucination;

import com.talvelor.belowland.entity.HallucinationEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;

import net.minecraft.server.level.ServerPlayer;

public class HallucinationSeekEvent implements IEvent {
    @Override public String id() { return "hallucination_seek"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 3; }
    @Override public boolean requiresSurface() { return true; }
    /**
     * canFireFor accepts every player, so requiresSurface is the only condition this event itself
     * declares.
     */
    @Override public boolean canFireFor(ServerPlayer player) { return true; }

    @Override
    public void fire(ServerPlayer player) {
        HallucinationEntity.spawn(ModEntities.HALLUCINATION.get(), player.m_284548_(),
                player, HallucinationEntity.Mode.SEEK);
    }
}
