/*
 * A minimal-tier event of weight 4 that hands the player and their level to
 * VxEntity.spawnSkyStalk. It declares requiresSurface true, and canFireFor accepts every player,
 * so the surface flag is its only stated condition.
 */
package com.talvelor.belowland.event.vx;

import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.VxEntity;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;

import net.minecraft.server.level.ServerPlayer;

/** MINIMAL - spawns VX in sky-stalk mode. */
public class VxSkyStalkEvent implements IEvent {
    @Override
    public String id() {
        return "vx_sky_stalk";
    }

    @Override
    public EventTier tier() {
        return EventTier.MINIMAL;
    }

    @Override
    public int weight() {
        return 4;
    }

    @Override
    public boolean requiresSurface() {
        return true;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return true;
    }

    @Override
    public void fire(ServerPlayer player) {
        VxEntity.spawnSkyStalk(ModEntities.VX.get(), player.m_284548_(), player);
    }
}
