package com.talvelor.belowland.event;

import com.talvelor.belowland.network.MemoriesReminderPacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;

/**
 * "Memories reminder" event: sends the memories reminder to the player's client.
 */
public class MemoriesReminderEvent implements IEvent {

    /**
     * This event may fire even when the player isn't under open sky.
     */
    @Override
    public boolean requiresSurface() {
        return false;
    }

    @Override
    public String id() {
        return "memoriesreminder";
    }

    @Override
    public EventTier tier() {
        return EventTier.MEDIUM;
    }

    @Override
    public int weight() {
        return 2;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        //Only the players that aren't in Creative/Spectator shall get that reminder.
        return !player.m_7500_() && !player.m_5833_();
    }

    @Override
    public void fire(ServerPlayer player) {
        ModNetworking.sendToPlayer(player, new MemoriesReminderPacket());
    }
}
