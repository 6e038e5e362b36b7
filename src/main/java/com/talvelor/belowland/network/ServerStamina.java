package com.talvelor.belowland.network;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side stamina state per player UUID: the current stamina fraction
 * and whether the player is boosting. Players without an entry count as
 * full stamina and not boosting.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class ServerStamina {

    private ServerStamina() {}

    /**
     * Registered through the class annotation on the Forge event bus.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drop the entry so a reconnect starts from a clean slate.
        clear(event.getEntity().m_20148_());
    }

    /** UUID-keyed state: [fraction, boosting (1 or 0)]. */
    private static final ConcurrentHashMap<UUID, float[]> POOL
        = new ConcurrentHashMap<>();

    /** Replaces the stored state for the player. */
    public static void set(UUID id, float fraction, boolean boosting) {
        // Stores a new array on every call instead of mutating, so readers never see a
        // half-updated pair.
        POOL.put(id, new float[] { fraction, boosting ? 1f : 0f });
    }

    public static float fraction(UUID id) {
        float[] v = POOL.get(id);
        // A missing entry reads as full stamina, 1.0.
        return v == null ? 1.0f : v[0];
    }

    public static boolean isBoosting(UUID id) {
        float[] v = POOL.get(id);
        // Boosting is stored as 1 or 0; the 0.5 threshold turns it back into a boolean.
        return v != null && v[1] > 0.5f;
    }

    /** Clear — called on player logout. */
    public static void clear(UUID id) {
        POOL.remove(id);
    }
}
