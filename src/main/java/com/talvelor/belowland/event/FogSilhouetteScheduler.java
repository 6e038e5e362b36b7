/*
 * Delays silhouette spawns from TheFogMediumEvent until a target server tick. `schedule` stores
 * the player's UUID, the due tick and the hunt flag in one static list. The end-of-tick handler
 * removes each entry once it is due. If that player is still online, it hands them to
 * `trySpawnSilhouette`. Because of the UUID lookup, a player who left before the due tick is
 * simply dropped.
 */
package com.talvelor.belowland.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds scheduled {@link TheFogMediumEvent} silhouette spawns. Events
 * schedule a player's peek instead of spawning inline; this drives the
 * delayed spawn once its server tick is reached. The queue is dropped if
 * no server is running.
 */
@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = "belowland",
        bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.FORGE)
public final class FogSilhouetteScheduler {

    private FogSilhouetteScheduler() {}

    /**
     * Keeps the player as a UUID rather than the entity, so a stale player object is never reused
     * after a relog.
     */
    private record Pending(UUID player, long runAt, boolean hunt) {}

    private static final List<Pending> QUEUE = new ArrayList<>();

    /**
     * Due tick = server tick count + delay. For example, a delay of 40 at tick 1000 is due at
     * 1040. With no server, nothing is queued.
     */
    public static void schedule(ServerPlayer player, int delayTicks, boolean hunt) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        QUEUE.add(new Pending(player.m_20148_(), server.m_129921_() + delayTicks, hunt));
    }

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent e) {
        if (e.phase != net.minecraftforge.event.TickEvent.Phase.END || QUEUE.isEmpty()) return;
        MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        // No running server means the queued ticks are meaningless, so the whole queue is
        // discarded.
        if (server == null) { QUEUE.clear(); return; }
        long now = server.m_129921_();

        Iterator<Pending> it = QUEUE.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            // Entries not yet due stay in the list and are checked again next tick.
            if (now < p.runAt()) continue;
            // The entry is removed before the lookup, so it runs at most once even if the player
            // is offline.
            it.remove();
            ServerPlayer player = server.m_6846_().m_11259_(p.player());
            if (player != null) {
                TheFogMediumEvent.trySpawnSilhouette(player, p.hunt());
            }
        }
    }
}
