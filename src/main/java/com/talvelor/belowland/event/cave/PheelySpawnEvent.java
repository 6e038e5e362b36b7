/*
 * Spawns a Pheely out of the player's sight whenever they are in a cave, with no biome, height or
 * torch condition and no cap on how many exist. fire tries LightsoutSpawnEvent.pickHiddenSpot at
 * once. If that finds nothing, the player goes into a static PENDING map. A server-tick listener,
 * registered on the Forge bus the first time fire runs, retries once a second until a spot is
 * found, the player leaves the server, or about a minute passes. This queue and listener are
 * separate from LightsoutSpawnEvent's, so one player can be pending in both.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.PheelyEntity;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;

/**
 * "Pheely" spawner. Triggers anywhere underground. No torch count
 * requirement, no specific biome, no Y cap.
 *
 * Spawn spots come from LightsoutSpawnEvent.pickHiddenSpot; when none is
 * available the spawn is queued and retried.
 */
public class PheelySpawnEvent implements IEvent {

    @Override public String id() { return "pheely_spawn"; }
    @Override public EventTier tier() { return EventTier.HARD; }
    @Override public int weight() { return 3; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        // Registration comes before the spot search so the listener already exists when an entry
        // is queued below; the flag makes every later call return at once.
        ensureTickListenerRegistered();
        ServerLevel level = player.m_284548_();
        BlockPos spawn = LightsoutSpawnEvent.pickHiddenSpot(level, player);
        if (spawn != null) {
            spawnAt(level, player, spawn);
            return;
        }
        // Keyed by player UUID, so firing again for a player who is already queued replaces the
        // entry and restarts its age and retry counters.
        PENDING.put(player.m_20148_(), new PendingSpawn(player.m_20148_()));
        Belowland.LOGGER.info("[Belowland] Pheely: no hidden spot near {} yet - queued.",
                player.m_7755_().getString());
    }

    private static void spawnAt(ServerLevel level, ServerPlayer player, BlockPos spawn) {
        PheelyEntity ent = ModEntities.PHEELY.get().m_20615_(level);
        if (ent == null) return;
        ent.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360, 0);
        ent.m_6518_(level, level.m_6436_(spawn),
                MobSpawnType.EVENT, null, null);
        // The sound plays only when addFreshEntity accepts the mob. The null player argument
        // excludes no one from hearing it, at volume 0.9 and pitch 0.8.
        if (level.m_7967_(ent)) {
            // Cave ambience played at the spawn spot as an audible tell.
            level.m_6263_(null,
                    spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                    SoundEvents.f_11689_.m_203334_(),
                    SoundSource.HOSTILE, 0.9F, 0.8F);
            Belowland.LOGGER.info("[Belowland] Pheely spawned at {} stalking {}.",
                    spawn, player.m_7755_().getString());
        }
    }

    /* ---------------------------------------------------------- *
     *  Pending-spawn queue, identical pattern to LightsoutSpawn. *
     * ---------------------------------------------------------- */

    private static final int RETRY_INTERVAL_TICKS = 20;
    private static final int MAX_PENDING_TICKS = 60 * 20;
    private static final java.util.Map<java.util.UUID, PendingSpawn> PENDING =
            new java.util.concurrent.ConcurrentHashMap<>();
    private static boolean tickListenerRegistered = false;

    private static class PendingSpawn {
        final java.util.UUID playerId; int age = 0; int retryCounter = 0;
        PendingSpawn(java.util.UUID id) { this.playerId = id; }
    }

    private static void ensureTickListenerRegistered() {
        if (tickListenerRegistered) return;
        tickListenerRegistered = true;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(new PheelyTicker());
    }

    public static class PheelyTicker {
        @net.minecraftforge.eventbus.api.SubscribeEvent
        public void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent ev) {
            if (ev.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
            if (PENDING.isEmpty()) return;
            // Removing through the iterator of a ConcurrentHashMap is allowed, and a put from fire
            // during the loop does not throw.
            java.util.Iterator<java.util.Map.Entry<java.util.UUID, PendingSpawn>> iter = PENDING.entrySet().iterator();
            while (iter.hasNext()) {
                java.util.Map.Entry<java.util.UUID, PendingSpawn> e = iter.next();
                PendingSpawn p = e.getValue();
                // age grows on every tick, including ticks spent waiting outside a cave, so an
                // entry expires at 1200. Retries fall on ages 20, 40, ... 1180, 59 in total.
                p.age++;
                if (p.age >= MAX_PENDING_TICKS) { iter.remove(); continue; }
                p.retryCounter++;
                if (p.retryCounter < RETRY_INTERVAL_TICKS) continue;
                p.retryCounter = 0;
                net.minecraft.server.MinecraftServer srv = ev.getServer();
                ServerPlayer player = srv.m_6846_().m_11259_(p.playerId);
                if (player == null) { iter.remove(); continue; }
                if (!CaveUtil.isInCave(player)) continue;
                BlockPos spot = LightsoutSpawnEvent.pickHiddenSpot(
                        player.m_284548_(), player);
                if (spot != null) {
                    PheelySpawnEvent.spawnAt(player.m_284548_(), player, spot);
                    // The entry is dropped once a spot is found, whether or not spawnAt manages to
                    // add the entity.
                    iter.remove();
                }
            }
        }
    }
}
