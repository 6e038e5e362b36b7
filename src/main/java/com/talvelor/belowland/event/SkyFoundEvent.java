package com.talvelor.belowland.event;

import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CSkyFoundPacket;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tier: MINIMAL (weight 10). Sends the sky-found packet to the player.
 * Requires the player to be on the surface.
 */
public class SkyFoundEvent implements IEvent {

    @Override public String id()              { return "skyfound"; }
    @Override public EventTier tier()         { return EventTier.MINIMAL; }
    @Override public int weight()             { return 10; }
    @Override public boolean requiresSurface(){ return true; }

    @Override
    public boolean canFireFor(ServerPlayer player) { return true; }

    @Override
    public void fire(ServerPlayer player) {
        // Only sends the packet; any visible effect depends on the client handler.
        ModNetworking.sendToPlayer(player, new S2CSkyFoundPacket());
    }
}
