package com.talvelor.belowland.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side event-immunity window for a player. {@link #start} records an
 * expiry tick; while it hasn't passed, {@link #active} returns true.
 * Cleared on logout.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class GracePeriod {

    /** Ten minutes of grace (12000 ticks @20tps). */
    private static final long GRACE_TICKS = 12_000L;

    private GracePeriod() {}

    private static final Map<UUID, Long> until = new HashMap<>();

    /** Begin the grace window for this player. */
    public static void start(ServerPlayer player) {
        // Calling start again overwrites the previous expiry, so the window is restarted rather
        // than extended.
        until.put(player.m_20148_(), player.m_284548_().m_46467_() + GRACE_TICKS);
    }

    /** True while the player is still inside their grace window. */
    public static boolean active(ServerPlayer player) {
        // The expiry is absolute game time of the player's current level; changing to a level with
        // a different clock shifts the remaining window.
        Long end = until.get(player.m_20148_());
        if (end == null) return false;
        if (player.m_284548_().m_46467_() >= end) {
            // Expired entries are cleaned up lazily on the first check after expiry.
            until.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this removal, a stale window would still apply when the player logs back in.
        until.remove(event.getEntity().m_20148_());
    }
}
