/*
 * Escalating forced-screenshot event for one player. `canFireFor` enforces a 20-minute wall-clock
 * cooldown per player UUID. `fire` records the time, gets the next stage from the level's
 * ScaryScreenshotData, and sends that stage to the client in a ForceScreenshotPacket.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.network.ForceScreenshotPacket;
import com.talvelor.belowland.network.ModNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Tells the client to take a forced screenshot. Escalates with each firing
 * via ScaryScreenshotData, which hands out the stage sent to the client.
 */
public class ForceScreenshotEvent implements IEvent {

    // 20-minute cooldown per player
    private static final long COOLDOWN_MS = 20 * 60 * 1000L;
    /**
     * The last firing time in milliseconds per player, held only in memory, so cooldowns reset
     * when the server restarts.
     */
    private static final Map<UUID, Long> lastFiredAt =
            new HashMap<>();

    @Override public boolean requiresSurface() { return false; }

    @Override public String id() { return "force_screenshot"; }
    @Override public EventTier tier() { return EventTier.MINIMAL; }
    @Override public int weight() { return 8; }
    @Override public int maxAmmo() { return 3; }
    @Override public AmmoScope ammoScope() { return AmmoScope.SESSION; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // A missing entry defaults to 0, so a player's first check always passes the cooldown.
        long last = lastFiredAt.getOrDefault(player.m_20148_(), 0L);
        return System.currentTimeMillis() - last >= COOLDOWN_MS;
    }

    @Override
    public void fire(ServerPlayer player) {
        // The cooldown is stamped before the stage advances, so a failure further down still
        // counts as a firing.
        lastFiredAt.put(player.m_20148_(), System.currentTimeMillis());
        int stage = ScaryScreenshotData.get(player.m_284548_()).advanceAndGetStage();
        ModNetworking.sendToPlayer(player, new ForceScreenshotPacket(stage));
    }
}
