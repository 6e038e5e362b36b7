package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.network.InventoryCensorPacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;

/**
 * MINIMAL — inventory censor.
 *
 * <p>Server-side eligibility is minimal: spectators are skipped.</p>
 *
 * <p>{@link #fire} sends a single {@link InventoryCensorPacket} to
 * the client. All visual work happens on the client side.</p>
 */
public class InventoryCensorEvent implements IEvent {

    @Override
    public String id() {
        return "inventory_censor";
    }

    @Override
    public EventTier tier() {
        return EventTier.MINIMAL;
    }

    @Override
    public int weight() {
        return 10;
    }

    // The censor's effect is inventory-only, nothing physically sits at a
    // depth — eligible everywhere.
    @Override
    public boolean requiresSurface() {
        return false;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Creative players stay eligible here, unlike in HouseSignsEvent.
        return !player.m_5833_();
    }

    @Override
    public void fire(ServerPlayer player) {
        Belowland.LOGGER.info("[Belowland] inventory_censor armed for {}", player.m_7755_().getString());
        // The server only arms the effect. The one packet sent here is the whole server-side work,
        // and nothing is tracked afterwards.
        ModNetworking.sendToPlayer(player, new InventoryCensorPacket());
    }
}
