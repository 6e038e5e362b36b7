/*
 * Spawns a HallucinationEntity in HIDE mode in the player's level; it is the MINIMAL-tier variant,
 * weighted 5 against 3 for the chase and seek events.
 */
package com.talvelor.belowland.event.hallucination;

import com.talvelor.belowland.entity.HallucinationEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;

import net.minecraft.server.level.ServerPlayer;

public class HallucinationHideEvent implements IEvent {
    @Override public String id() { return "hallucination_hide"; }
    @Override public EventTier tier() { return EventTier.MINIMAL; }
    @Override public int weight() { return 5; }
    @Override public boolean requiresSurface() { return true; }
    /**
     * canFireFor accepts every player, so requiresSurface is the only condition this event itself
     * declares.
     */
    @Override public boolean canFireFor(ServerPlayer player) { return true; }

    @Override
    public void fire(ServerPlayer player) {
        HallucinationEntity.spawn(ModEntities.HALLUCINATION.get(), player.m_284548_(),
                player, HallucinationEntity.Mode.HIDE);
    }
}
