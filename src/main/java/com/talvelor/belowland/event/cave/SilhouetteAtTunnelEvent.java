/*
 * Places a silhouette entity ahead of a player in a cave and removes it once the player stares at
 * it for STARE_TICKS_TO_TRIGGER consecutive ticks, or after MAX_LIFETIME_TICKS. fire finds a floor
 * pocket with pickTunnelSpot and asks spawnSilhouette for the entity. It then stores an
 * ActiveSilhouette in ACTIVE under the player's UUID and registers it on the Forge bus as its own
 * listener. canFireFor refuses a player while that entry exists; the tracker's cleanup unregisters
 * it and removes the entry.
 */
package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * "Silhouette at the Tunnel" event.
 *
 * A silhouette is placed 10-18 blocks ahead of the player, roughly along
 * their facing. A player-tick listener watches the player's camera: once
 * they look straight at it (within LOOK_DOT_THRESHOLD, inside
 * ENGAGE_DISTANCE_SQ) for STARE_TICKS_TO_TRIGGER consecutive ticks, the
 * silhouette despawns.
 *
 * Lives on for at most MAX_LIFETIME_TICKS (~30 seconds) before auto-despawn.
 * spawnSilhouette currently spawns nothing, so the event does nothing yet.
 */
public class SilhouetteAtTunnelEvent implements IEvent {

    private static final int MAX_LIFETIME_TICKS = 30 * 20;
    private static final int STARE_TICKS_TO_TRIGGER = 10;
    private static final double ENGAGE_DISTANCE_SQ = 30.0 * 30.0;
    private static final double LOOK_DOT_THRESHOLD = 0.95; // ~18 degrees

    /** Active silhouette trackers, keyed by player id. */
    private static final Map<UUID, ActiveSilhouette> ACTIVE = new ConcurrentHashMap<>();

    @Override public String id() { return "silhouette_at_tunnel"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 6; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player) && !ACTIVE.containsKey(player.m_20148_());
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos spawnPos = pickTunnelSpot(player, level);
        if (spawnPos == null) return;

        Entity silhouette = spawnSilhouette(level, spawnPos, player);
        if (silhouette == null) return;

        ActiveSilhouette tracker = new ActiveSilhouette(player.m_20148_(), silhouette.m_20148_());
        ACTIVE.put(player.m_20148_(), tracker);
        // Each tracker is a separate listener that receives every player's tick, which is why
        // onPlayerTick filters on playerId.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(tracker);
    }

    /** Walk forward 10-18 blocks roughly along the player's looking line and find a floor pocket. */
    private BlockPos pickTunnelSpot(ServerPlayer player, ServerLevel level) {
        RandomSource rng = level.m_213780_();
        // Pick a direction roughly along the player's facing (sloppy random).
        Vec3 look = player.m_20154_();
        Vec3 horiz = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking nearly straight up or down leaves a horizontal vector too short to give a
        // direction, so no spot is chosen.
        if (horiz.m_82556_() < 0.01) return null;
        horiz = horiz.m_82541_();

        for (int attempt = 0; attempt < 12; attempt++) {
            // Each of the 12 attempts draws a distance in [10, 18) and a yaw offset in [-20, 20)
            // degrees, then rotates the unit facing by it in the XZ plane. For example, facing +Z
            // with a 20 degree offset gives (-0.34, 0, 0.94), so at distance 10 the spot is about
            // 3 blocks toward -X and 9 ahead.
            double dist = 10 + rng.m_188500_() * 8;
            double yaw = (rng.m_188500_() - 0.5) * Math.toRadians(40);
            double cos = Math.cos(yaw), sin = Math.sin(yaw);
            Vec3 dir = new Vec3(horiz.f_82479_ * cos - horiz.f_82481_ * sin, 0, horiz.f_82479_ * sin + horiz.f_82481_ * cos);
            BlockPos candidate = BlockPos.m_274561_(player.m_20185_() + dir.f_82479_ * dist,
                    player.m_20186_(), player.m_20189_() + dir.f_82481_ * dist);
            // The candidate stays at the player's foot height and needs air there and above, with
            // a non-air block below; there is no vertical search and no loaded-chunk check.
            if (level.m_8055_(candidate).m_60795_()
                    && level.m_8055_(candidate.m_7494_()).m_60795_()
                    && !level.m_8055_(candidate.m_7495_()).m_60795_()) {
                return candidate;
            }
        }
        return null;
    }

    /** Spawns the silhouette entity; currently none is spawned and null is returned. */
    private Entity spawnSilhouette(ServerLevel level, BlockPos pos, ServerPlayer player) {
        return null;
    }

    @Override
    public boolean requiresSurface() { return false; }

    /** Active in-flight silhouette; runs its own player-tick listener. */
    private static class ActiveSilhouette {
        final UUID playerId;
        final UUID silhouetteId;
        int lifetime = 0;
        int staringTicks = 0;
        boolean triggered = false;

        ActiveSilhouette(UUID playerId, UUID silhouetteId) {
            this.playerId = playerId;
            this.silhouetteId = silhouetteId;
        }

        @net.minecraftforge.eventbus.api.SubscribeEvent
        public void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent ev) {
            if (ev.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
            if (!(ev.player instanceof ServerPlayer player)) return;
            if (!player.m_20148_().equals(playerId)) return;
            ServerLevel level = player.m_284548_();
            // The lookup uses the player's current level, so a silhouette that is gone, dead, or
            // left behind in another level ends the tracker.
            Entity silhouette = level.m_8791_(silhouetteId);
            if (silhouette == null || !silhouette.m_6084_()) {
                cleanup(silhouette);
                return;
            }
            if (++lifetime >= MAX_LIFETIME_TICKS) {
                cleanup(silhouette);
                return;
            }

            Vec3 eye = player.m_146892_();
            // Aims at the silhouette's mid-height from the player's eyes; a squared distance above
            // 900, i.e. beyond 30 blocks, resets the stare count.
            Vec3 toIt = silhouette.m_20182_().m_82520_(0, silhouette.m_20206_() * 0.5, 0).m_82546_(eye);
            if (toIt.m_82556_() > ENGAGE_DISTANCE_SQ) {
                staringTicks = 0;
                return;
            }
            // Both vectors are unit length, so the dot is the cosine of the angle between view and
            // target. Above 0.95 means within about 18 degrees; ten such ticks in a row trigger,
            // and any tick off target resets the count.
            double dot = toIt.m_82541_().m_82526_(player.m_20154_());
            if (dot > LOOK_DOT_THRESHOLD) {
                staringTicks++;
                if (staringTicks >= STARE_TICKS_TO_TRIGGER && !triggered) {
                    triggered = true;
                    triggerFlashAndDespawn(player, silhouette);
                }
            } else {
                staringTicks = 0;
            }
        }

        private void triggerFlashAndDespawn(ServerPlayer player, Entity silhouette) {
            silhouette.m_146870_();
            cleanup(silhouette);
        }

        private void cleanup(Entity silhouette) {
            // An entity already discarded by triggerFlashAndDespawn is no longer alive, so it is
            // not discarded a second time.
            if (silhouette != null && silhouette.m_6084_()) {
                silhouette.m_146870_();
            }
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.unregister(this);
            ACTIVE.remove(playerId);
        }
    }
}
