package com.talvelor.belowland.event.cave;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.LightsoutEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.event.EventTier;
import com.talvelor.belowland.event.IEvent;
import com.talvelor.belowland.util.CaveUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * "Lightsout" spawner. Places the entity near the player, outside their
 * horizontal field of view, and sets the player as its target.
 *
 * Trigger rules:
 *   - Player is in a cave (CaveUtil.isInCave)
 *   - Player is at or below MAX_Y_FOR_SPAWN
 *   - At least MIN_TORCHES torches within the scanned area around the player
 *
 * Spawn placement:
 *   - Outside the player's horizontal view cone.
 *   - At >= 5 blocks and <= 20 blocks horizontally from the player.
 *   - vertical: the first standable air pocket among offsets 0, -1, 1, -2, 2, -3.
 */
public class LightsoutSpawnEvent implements IEvent {

    /** Horizontal radius scanned for torches around the player. */
    private static final int TORCH_SCAN_RADIUS = 32;
    /** Vertical range above and below the player scanned for torches. */
    private static final int TORCH_Y_RANGE = 16;
    /** Minimum torch count for the event to fire. */
    private static final int MIN_TORCHES = 10;
    /** The event only fires at or below this Y level. */
    private static final int MAX_Y_FOR_SPAWN = 50;

    /**
     * Horizontal spawn ring bounds in blocks, compared as squares: the ring holds cells with 25 <=
     * dx*dx + dz*dz <= 400.
     */
    private static final int SPAWN_DIST_MIN = 5;
    private static final int SPAWN_DIST_MAX = 20;
    /** Dot product threshold above which a spot counts as "in view". */
    private static final double PERIPHERAL_DOT = 0.5;

    /** Blocks counted as torches: torch and wall torch. */
    private static final Predicate<BlockState> IS_TORCH = s -> s.m_60713_(Blocks.f_50081_) || s.m_60713_(Blocks.f_50082_);

    @Override public String id() { return "lightsout_spawn"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 5; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (!CaveUtil.isInCave(player)) return false;
        if (player.m_20186_() > MAX_Y_FOR_SPAWN) return false;
        return countNearbyTorches(player) >= MIN_TORCHES;
    }

    @Override
    public void fire(ServerPlayer player) {
        ensureTickListenerRegistered();
        ServerLevel level = player.m_284548_();
        BlockPos spawn = pickHiddenSpot(level, player);
        if (spawn != null) {
            spawnAt(level, player, spawn);
            return;
        }
        // No suitable spot right now - queue the spawn; the ticker retries up to
        // MAX_PENDING_TICKS.
        PENDING.put(player.m_20148_(), new PendingSpawn(player.m_20148_()));
        Belowland.LOGGER.info("[Belowland] Lightsout: no hidden spot near {} yet - queued.",
                player.m_7755_().getString());
    }

    /**
     * Picks a random standable air pocket between SPAWN_DIST_MIN and
     * SPAWN_DIST_MAX blocks from the player, outside their horizontal view.
     * Returns null if there is none.
     */
    public static BlockPos pickHiddenSpot(ServerLevel level, ServerPlayer player) {
        // Drops the vertical part of the look vector so looking up or down does not shrink the
        // view cone; the result is unit length unless the player looks straight up or down.
        Vec3 lookH = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        // A near-zero horizontal look, from looking straight up or down, would give a meaningless
        // dot product, so +Z is used as the facing instead.
        if (lookH.m_82556_() < 0.01) lookH = new Vec3(0, 0, 1);

        int px = Mth.m_14107_(player.m_20185_());
        int py = Mth.m_14107_(player.m_20186_());
        int pz = Mth.m_14107_(player.m_20189_());
        int minSq = SPAWN_DIST_MIN * SPAWN_DIST_MIN;
        int maxSq = SPAWN_DIST_MAX * SPAWN_DIST_MAX;

        List<BlockPos> candidates = new ArrayList<>();
        // Tried in this order, so for each column the pocket nearest the player's feet level wins
        // and at most one position per column is added.
        int[] yOffsets = {0, -1, 1, -2, 2, -3};
        for (int dx = -SPAWN_DIST_MAX; dx <= SPAWN_DIST_MAX; dx++) {
            for (int dz = -SPAWN_DIST_MAX; dz <= SPAWN_DIST_MAX; dz++) {
                int distSq = dx * dx + dz * dz;
                // Skips the square's corners and the inner disc; for example dx=3, dz=3 gives 18 <
                // 25 and is rejected.
                if (distSq < minSq || distSq > maxSq) continue;
                double len = Math.sqrt(distSq);
                Vec3 toSpot = new Vec3(dx / len, 0, dz / len);
                // Cosine of the horizontal angle between facing and spot; 0.5 is about 60 degrees,
                // so spots within roughly 60 degrees either side of the facing count as seen.
                double dot = lookH.f_82479_ * toSpot.f_82479_ + lookH.f_82481_ * toSpot.f_82481_;
                if (dot > PERIPHERAL_DOT) continue; // in their view
                for (int dy : yOffsets) {
                    BlockPos pos = new BlockPos(px + dx, py + dy, pz + dz);
                    // Unloaded positions are skipped so the scan never loads chunks.
                    if (!level.m_46749_(pos)) continue;
                    if (!level.m_8055_(pos).m_60795_()) continue;
                    if (!level.m_8055_(pos.m_7494_()).m_60795_()) continue;
                    // A candidate needs air at the spot and above it plus a non-air block below,
                    // giving a two-high pocket with a floor.
                    if (!level.m_8055_(pos.m_7495_()).m_60795_()) {
                        candidates.add(pos);
                        break;
                    }
                }
            }
        }

        if (candidates.isEmpty()) return null;
        // Uniform pick over all candidates, so a column's chance does not depend on its distance.
        return candidates.get(level.f_46441_.m_188503_(candidates.size()));
    }

    private static void spawnAt(ServerLevel level, ServerPlayer player, BlockPos spawn) {
        LightsoutEntity ent = ModEntities.LIGHTSOUT.get().m_20615_(level);
        // The entity type may yield no entity; the spawn is then silently dropped with no
        // queueing.
        if (ent == null) return;
        // Centers the entity on the block with a random yaw in [0, 360).
        ent.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360, 0);
        // The target is set before finalizing and adding to the level.
        ent.setTargetPlayer(player);
        ent.m_6518_(level, level.m_6436_(spawn),
                MobSpawnType.EVENT, null, null);
        // Logs only when the level accepts the entity.
        if (level.m_7967_(ent)) {
            Belowland.LOGGER.info("[Belowland] Lightsout spawned at {} stalking {}.",
                    spawn, player.m_7755_().getString());
        }
    }

    /**
     * Counts torches within TORCH_SCAN_RADIUS horizontally and TORCH_Y_RANGE
     * vertically of the player, stopping early once MIN_TORCHES is reached.
     * Only already-loaded chunks are scanned, and sections that are all air
     * or whose palette holds no torch are skipped.
     */
    private int countNearbyTorches(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos here = player.m_20183_();
        int minX = here.m_123341_() - TORCH_SCAN_RADIUS;
        int maxX = here.m_123341_() + TORCH_SCAN_RADIUS;
        int minZ = here.m_123343_() - TORCH_SCAN_RADIUS;
        int maxZ = here.m_123343_() + TORCH_SCAN_RADIUS;
        // Clamped to the world's build range so section lookups stay inside the chunk; a player
        // near the floor or ceiling gets a short scan.
        int minY = Math.max(level.m_141937_(), here.m_123342_() - TORCH_Y_RANGE);
        int maxY = Math.min(level.m_151558_() - 1, here.m_123342_() + TORCH_Y_RANGE);
        // Only true when the clamped range is empty, for example a player far outside the build
        // height.
        if (minY > maxY) return 0;

        int count = 0;
        // Block to chunk coordinates by arithmetic shift, which floors negatives correctly: -1 >>
        // 4 is -1.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                // Only already loaded chunks are returned; missing ones count as no torches.
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                // Clips the scan box to this chunk's 16-block span so no block is counted twice.
                int x0 = Math.max(minX, cx << 4);
                int x1 = Math.min(maxX, (cx << 4) + 15);
                int z0 = Math.max(minZ, cz << 4);
                int z1 = Math.min(maxZ, (cz << 4) + 15);
                for (int sy = minY >> 4; sy <= maxY >> 4; sy++) {
                    LevelChunkSection section = chunk.m_183278_(chunk.m_151566_(sy));
                    // All-air sections cannot hold torches.
                    if (section.m_188008_()) continue;
                    // A palette check rules out the whole section before the per-block loop.
                    if (!section.m_63002_(IS_TORCH)) continue;
                    int y0 = Math.max(minY, sy << 4);
                    int y1 = Math.min(maxY, (sy << 4) + 15);
                    for (int y = y0; y <= y1; y++) {
                        for (int x = x0; x <= x1; x++) {
                            for (int z = z0; z <= z1; z++) {
                                // Section-local coordinates come from the low 4 bits, which also
                                // holds for negative world coordinates.
                                if (IS_TORCH.test(section.m_62982_(x & 15, y & 15, z & 15))) {
                                    count++;
                                    // Stopping at the threshold keeps the check cheap; the caller
                                    // only compares against MIN_TORCHES.
                                    if (count >= MIN_TORCHES) return count;
                                }
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    /* ---------------------------------------------------------- *
     *  Pending spawn queue                                       *
     *                                                            *
     *  When fire() can't find a peripheral air pocket right now, *
     *  the player is queued. A server-tick listener retries      *
     *  every RETRY_INTERVAL_TICKS until MAX_PENDING_TICKS runs   *
     *  out, then drops the entry.                                *
     * ---------------------------------------------------------- */

    private static final int RETRY_INTERVAL_TICKS = 20; // 1s at 20 tps
    /**
     * 1200 ticks; with retries every 20 ticks this gives about 59 attempts before expiry.
     */
    private static final int MAX_PENDING_TICKS = 60 * 20; // ~60s
    /**
     * Keyed by player id, so a second queued fire for the same player replaces the earlier entry
     * and restarts its timers.
     */
    private static final Map<UUID, PendingSpawn> PENDING = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Registers the listener at most once per class load; it is read and written without
     * synchronization.
     */
    private static boolean tickListenerRegistered = false;

    private static class PendingSpawn {
        final UUID playerId; int age = 0; int retryCounter = 0;
        PendingSpawn(UUID id) { this.playerId = id; }
    }

    private static void ensureTickListenerRegistered() {
        if (tickListenerRegistered) return;
        tickListenerRegistered = true;
        MinecraftForge.EVENT_BUS.register(new LightsoutTicker());
    }

    /**
     * Server-tick listener that retries pending spawns. Returns early
     * while the queue is empty.
     */
    public static class LightsoutTicker {
        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent ev) {
            // Runs once per server tick, at the end phase only.
            if (ev.phase != TickEvent.Phase.END) return;
            if (PENDING.isEmpty()) return;
            Iterator<Map.Entry<UUID, PendingSpawn>> iter = PENDING.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<UUID, PendingSpawn> e = iter.next();
                PendingSpawn p = e.getValue();
                // Age counts every tick, including ticks spent out of a cave, so expiry is wall
                // time and not retry count.
                p.age++;
                if (p.age >= MAX_PENDING_TICKS) {
                    Belowland.LOGGER.info("[Belowland] Lightsout: pending spawn for {} expired.", e.getKey());
                    iter.remove();
                    continue;
                }
                p.retryCounter++;
                if (p.retryCounter < RETRY_INTERVAL_TICKS) continue;
                p.retryCounter = 0;

                MinecraftServer srv = ev.getServer();
                ServerPlayer player = srv.m_6846_().m_11259_(p.playerId);
                // A player who is offline drops the entry at once, without waiting for expiry.
                if (player == null) {
                    iter.remove();
                    continue;
                }
                if (!CaveUtil.isInCave(player)) {
                    // Hold off until they're back in a cave.
                    continue;
                }
                BlockPos spot = LightsoutSpawnEvent.pickHiddenSpot(
                        player.m_284548_(), player);
                if (spot != null) {
                    LightsoutSpawnEvent.spawnAt(
                            player.m_284548_(), player, spot);
                    // Removed even if the level rejects the entity, since spawnAt gives no result
                    // back.
                    iter.remove();
                }
            }
        }
    }
}
