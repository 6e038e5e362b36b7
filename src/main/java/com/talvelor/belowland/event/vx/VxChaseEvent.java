/*
 * A hard-tier event of weight 3 that spawns VX in chase mode through VxEntity.spawnChase. It may
 * fire underground, and canFireFor always accepts, so nothing in this class limits when it fires.
 */
package com.talvelor.belowland.event.vx;

import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.VxEntity;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;

import net.minecraft.server.level.ServerPlayer;

public class VxChaseEvent implements IEvent {
    @Override
    public String id() {
        return "vx_chase";
    }

    @Override
    public EventTier tier() {
        return EventTier.HARD;
    }

    @Override
    public int weight() {
        return 3;
    }

    @Override
    public boolean requiresSurface() {
        return false;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return true;
    }

    @Override
    public void fire(ServerPlayer player) {
        // VX is spawned in the player's own server level.
        VxEntity.spawnChase(ModEntities.VX.get(), player.m_284548_(), player);
    }
}
