/*
 * Sends a watch entity flying toward a sleeping player, as a medium-tier event of weight 2 that
 * may fire underground. Players are armed in the static queued set, which is shared by all
 * instances and is concurrent. When an armed player enters a bed, onPlayerSleep schedules a check
 * 25 ticks later through ServerTasks. That check consumes the queue entry only if the player is
 * still sleeping, and then calls attemptSpawnFor, which fire also calls directly. attemptSpawnFor
 * gets a destination and flight start from WatchSpawnFinder, and spawnWalking creates the watch
 * bound to the player's UUID.
 */
package com.talvelor.belowland.event.sleep;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.watch.WatchEntity;
import com.talvelor.belowland.entity.watch.WatchSpawnFinder;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.ServerTasks;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class WatchEvent implements IEvent {

    public static final String ID = "watch_visit";

    /** Ticks to wait after a queued player's bed entry before the spawn is
     *  attempted. */
    private static final int sleepStartDelay = 25;

    /** UUIDs of players whose watch spawn is armed for their next
     *  bed entry. */
    private static final Set<UUID> queued = ConcurrentHashMap.newKeySet();

    /**
     * The set holds each UUID once, so queueing twice still arms a single spawn.
     */
    public static void queueFor(UUID playerUUID) {
        queued.add(playerUUID);
    }

    /**
     * Removing a UUID that is not queued does nothing; a dequeue during the 25-tick delay makes
     * the scheduled attempt return without spawning.
     */
    public static void dequeue(UUID playerUUID) {
        queued.remove(playerUUID);
    }

    public static boolean isQueued(UUID playerUUID) {
        return queued.contains(playerUUID);
    }

    /** Number of players with a pending watch spawn. */
    public static int queueSize() {
        return queued.size();
    }

    @Override
    public String id() {
        return ID;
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
    public boolean requiresSurface() {
        return false;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Only sleeping players qualify, which matches the sleep gate spawnWalking puts on the
        // watch.
        if (!player.m_5803_()) {
            return false;
        }
        // A watch already bound to this player within 64 blocks rules out a second one.
        if (alreadyWatching(player)) {
            return false;
        }
        // attemptSpawnFor repeats this search, so a spot found here may be gone by the time the
        // spawn runs.
        return WatchSpawnFinder.find(player).isPresent();
    }

    /** Direct firing; the bed-bound flow goes through onPlayerSleep. */
    @Override
    public void fire(ServerPlayer player) {
        attemptSpawnFor(player);
    }

    /**
     * Bed-entry listener. For queued players, schedules a spawn attempt
     * {@link #sleepStartDelay} ticks later; if the player is no longer
     * sleeping by then, the queue entry is kept for the next bed entry.
     */
    @SubscribeEvent
    public void onPlayerSleep(PlayerSleepInBedEvent event) {
        // Non-server entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        boolean wasQueued = queued.contains(player.m_20148_());
        Belowland.LOGGER.info("[Belowland] watch listener: bed entry from {} (queued={})",
            player.m_7755_().getString(), wasQueued);
        if (!wasQueued) {
            return;
        }
        // The target is the server's tick count plus 25, so a bed entry at tick 1000 is checked at
        // tick 1025.
        int when = player.f_8924_.m_129921_() + sleepStartDelay;
        ServerTasks.runAtTick(when, () -> {
            // Returning before the removal below keeps the entry queued, so the next bed entry
            // tries again.
            if (player.m_213877_() || !player.m_5803_()) {
                Belowland.LOGGER.info("[Belowland] watch queue: bed entry was cancelled - queue stays armed");
                return;
            }
            // Only the call that actually removes the UUID goes on, so two quick bed entries yield
            // one attempt and a dequeue during the delay cancels it.
            if (!queued.remove(player.m_20148_())) {
                return;
            }
            // The entry is already consumed here, so this skipped spawn is not retried.
            if (alreadyWatching(player)) {
                Belowland.LOGGER.info("[Belowland] watch queue: already watching, skipping spawn");
                return;
            }
            attemptSpawnFor(player);
        });
    }

    private static void attemptSpawnFor(ServerPlayer player) {
        Optional<Vec3> dest = WatchSpawnFinder.find(player);
        // With no spot the attempt ends with only a log line; on the bed-entry path the queue
        // entry is already gone.
        if (dest.isEmpty()) {
            Belowland.LOGGER.info("[Belowland] watch: no grass spot in front of {}", player.m_7755_().getString());
            return;
        }
        Vec3 flightStart = WatchSpawnFinder.findFlightStart(player, dest.get());
        spawnWalking(player, flightStart, dest.get());
    }

    /**
     * Spawns the watch at startPos facing the player, bound to that player,
     * heading for destination and gated on the player sleeping.
     */
    public static WatchEntity spawnWalking(ServerPlayer player, Vec3 startPos, Vec3 destination) {
        ServerLevel level = player.m_284548_();
        // Entity creation can return null, and the method then returns null without spawning.
        WatchEntity watch = ModEntities.WATCH.get().m_20615_(level);
        if (watch == null) {
            Belowland.LOGGER.warn("[Belowland] WATCH create returned null");
            return null;
        }
        Vec3 toPlayer = player.m_20182_().m_82546_(startPos);
        // The yaw faces the player from startPos as atan2(-dx, dz) in degrees. A player 10 blocks
        // along +z gives atan2(0, 10) = 0, and one 10 blocks along +x gives atan2(-10, 0) = -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-toPlayer.f_82479_, toPlayer.f_82481_));
        // Position and rotation are set here, then body and head get the same yaw so the whole
        // model faces the player.
        watch.m_7678_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_, yaw, 0.0F);
        watch.m_5618_(yaw);
        watch.m_5616_(yaw);
        // alreadyWatching matches on this UUID.
        watch.setWatchTarget(player.m_20148_());
        watch.setApproachDestination(destination);
        watch.setRequireSleeping(true);
        // A refused add also returns null, so callers cannot tell it apart from a failed create.
        if (level.m_7967_(watch)) {
            Belowland.LOGGER.info("[Belowland] watch spawned at {} -> flying to {} (sleep-bound) for {}",
                watch.m_20183_(), destination, player.m_7755_().getString());
            return watch;
        }
        return null;
    }

    /**
     * Debug spawn - places the watch stationary at the supplied position,
     * facing and bound to the player.
     */
    public static WatchEntity spawnStationary(ServerPlayer player, Vec3 pos) {
        // Same creation and facing as spawnWalking, but with no destination or sleep gate, and no
        // log when creation fails.
        ServerLevel level = player.m_284548_();
        WatchEntity watch = ModEntities.WATCH.get().m_20615_(level);
        if (watch == null) {
            return null;
        }
        Vec3 toPlayer = player.m_20182_().m_82546_(pos);
        float yaw = (float) Math.toDegrees(Math.atan2(-toPlayer.f_82479_, toPlayer.f_82481_));
        watch.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0.0F);
        watch.m_5618_(yaw);
        watch.m_5616_(yaw);
        watch.setWatchTarget(player.m_20148_());
        watch.setStationary();
        if (level.m_7967_(watch)) {
            Belowland.LOGGER.info("[Belowland] watch spawned PERSISTENT (debug-safe) at {} for {}",
                watch.m_20183_(), player.m_7755_().getString());
            return watch;
        }
        return null;
    }

    private static boolean alreadyWatching(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Searches the player's bounding box grown 64 blocks in each direction; a watch with no
        // target never matches.
        return !level.m_6443_(WatchEntity.class,
            player.m_20191_().m_82400_(64.0),
            w -> w.getWatchTargetUUID().map(id -> id.equals(player.m_20148_())).orElse(false)
        ).isEmpty();
    }
}
