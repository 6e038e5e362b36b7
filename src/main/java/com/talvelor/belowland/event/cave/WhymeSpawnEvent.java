/*
 * Spawns a Whyme entity at a hidden spot near a player in a cave, or queues the player when no
 * spot is available yet. fire tries LightsoutSpawnEvent.pickHiddenSpot at once and, on failure,
 * stores a PendingSpawn keyed by the player's UUID in the shared static PENDING map. A
 * TickHandler, registered on the Forge event bus the first time fire runs, walks that map at the
 * end of each server tick. It retries each entry every 20 ticks until the Whyme spawns, the entry
 * expires after 1200 ticks, or the player is gone.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.WhymeEntity;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class WhymeSpawnEvent implements IEvent {

    private static final int RETRY_INTERVAL_TICKS = 20;
    private static final int MAX_PENDING_TICKS = 1200;

    /**
     * Keyed by player UUID, so queuing the same player again replaces the earlier entry and
     * restarts its age; the concurrent map lets the tick loop remove entries through its iterator.
     */
    private static final Map<UUID, PendingSpawn> PENDING = new ConcurrentHashMap<>();
    private static boolean tickListenerRegistered = false;

    @Override public String id() { return "whyme_spawn"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 4; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        // Registration happens before anything can be queued; a queued entry with no registered
        // handler would never be retried.
        ensureTickListenerRegistered();
        ServerLevel level = player.m_284548_();
        BlockPos spawn = LightsoutSpawnEvent.pickHiddenSpot(level, player);
        if (spawn != null) {
            spawnAt(level, player, spawn);
            return;
        }
        PENDING.put(player.m_20148_(), new PendingSpawn(player.m_20148_()));
        Belowland.LOGGER.info("[Belowland] Whyme: no hidden spot near {} yet - queued.", player.m_7755_().getString());
    }

    private static void spawnAt(ServerLevel level, ServerPlayer player, BlockPos spawn) {
        WhymeEntity ent = ModEntities.WHYME.get().m_20615_(level);
        if (ent == null) return;
        // Centres the entity on the block's x and z and gives it a random facing between 0 and 360
        // degrees.
        ent.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
        ent.m_6518_(level, level.m_6436_(spawn), MobSpawnType.EVENT, null, null);
        // The success message is logged only when the level accepts the entity.
        if (level.m_7967_(ent)) {
            Belowland.LOGGER.info("[Belowland] Whyme spawned at {} for {}.", spawn, player.m_7755_().getString());
        }
    }

    private static void ensureTickListenerRegistered() {
        if (tickListenerRegistered) return;
        tickListenerRegistered = true;
        MinecraftForge.EVENT_BUS.register(new TickHandler());
    }

    private static class PendingSpawn {
        final UUID playerId;
        int age = 0;
        int retryCounter = 0;

        PendingSpawn(UUID id) { this.playerId = id; }
    }

    public static class TickHandler {

        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent ev) {
            if (ev.phase != TickEvent.Phase.END) return;
            if (PENDING.isEmpty()) return;

            Iterator<Map.Entry<UUID, PendingSpawn>> iter = PENDING.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<UUID, PendingSpawn> e = iter.next();
                PendingSpawn p = e.getValue();
                p.age++;
                // Expiry is checked before the retry step, so an entry retries at ages 20, 40, up
                // to 1180 (59 times in all) and is dropped when its age reaches 1200.
                if (p.age >= MAX_PENDING_TICKS) {
                    iter.remove();
                    continue;
                }
                p.retryCounter++;
                if (p.retryCounter < RETRY_INTERVAL_TICKS) continue;
                p.retryCounter = 0;

                ServerPlayer player = ev.getServer().m_6846_().m_11259_(p.playerId);
                // A null lookup means the player is no longer on the server, so the entry is
                // dropped; a player outside a cave keeps the entry and waits for the next
                // interval.
                if (player == null) { iter.remove(); continue; }
                if (!CaveUtil.isInCave(player)) continue;

                BlockPos spot = LightsoutSpawnEvent.pickHiddenSpot(player.m_284548_(), player);
                if (spot != null) {
                    spawnAt(player.m_284548_(), player, spot);
                    iter.remove();
                }
            }
        }
    }
}
