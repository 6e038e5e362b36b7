package com.talvelor.belowland.entity.bananaman;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.dimension.catacombs.CatacombsData;
import com.talvelor.belowland.entity.ModEntities;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Bananaman spawn
@Mod.EventBusSubscriber(modid = "belowland")
public final class BananamanSpawnHandler {

    /**
     * Fixed feet y; every spawn candidate lies on this single layer.
     */
    private static final int FEET_Y = 51;            // feet y of the spawn spot
    private static final int SPAWN_DIST = 300;           // lateral distance from an anchor player
    private static final int SEARCH_RADIUS = 20;            // ring reach around the chosen (x,z)
    /**
     * Ticket that expires by itself after 400 ticks, so a ticket left from an abandoned attempt
     * does not stay forever.
     */
    private static final TicketType<ChunkPos> SPAWN_TICKET = TicketType.m_9465_("belowland_bananaman_spawn", Comparator.comparingLong(ChunkPos::m_45588_), 400);
    /**
     * Ticks until the next attempt; 0 means try on the next tick with no pending attempt.
     */
    private static int cooldown = 0;

    // the live Bananaman
    private static UUID trackedBananaman = null;

    // Pending spawn attempt, carried across ticks so that waiting for chunks
    // to load never blocks a server tick.
    private static BlockPos pendingCenter;           // the (x,z) at SPAWN_DIST from the anchor
    private static BlockPos pendingSpot;             // resolved feet position
    private static float pendingYaw;
    private static int pendingAge;

    private BananamanSpawnHandler() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) return;

        ServerLevel level = event.getServer().m_129880_(ModDimensions.CATACOMBS);
        if (level == null) return;

        List<ServerPlayer> players = level.m_6907_();
        // With no players or the dimension not armed, all spawn state is reset so a later arming
        // starts at once.
        if (players.isEmpty() || !CatacombsData.get(level).isArmed()) {
            clearPending();
            cooldown = 0;
            return;
        }

        // A live tracked entity stops new attempts, so at most one is spawned by this handler.
        if (trackedAlive(level)) {
            clearPending();
            cooldown = 0;
            return;
        }

        if (pendingCenter != null) {
            tickPending(level);
            return;
        }

        // With cooldown at 0, the pre-decrement goes to -1 and the code continues straight away.
        if (--cooldown > 0) return;
        cooldown = 100; // retry cadence while no anchor/crawl-space

        // Adopt an existing Bananaman instead of spawning a second one.
        if (reacquire(level)) {
            cooldown = 0;
            return;
        }

        ServerPlayer anchor = players.get(level.m_213780_().m_188503_(players.size()));
        beginAttempt(level, anchor);
    }

    // Pick a random (x,z) SPAWN_DIST from the anchor and hold a ticket on its
    // chunk so the area gets loaded.
    private static void beginAttempt(ServerLevel level, ServerPlayer anchor) {
        RandomSource rng = level.m_213780_();
        double ang = rng.m_188500_() * Math.PI * 2.0;
        // For example, an angle of 0 gives an x offset of +300 and a z offset of 0.
        int cx = anchor.m_20183_().m_123341_() + (int) Math.round(Math.cos(ang) * SPAWN_DIST);
        int cz = anchor.m_20183_().m_123343_() + (int) Math.round(Math.sin(ang) * SPAWN_DIST);
        BlockPos center = new BlockPos(cx, FEET_Y, cz);

        ChunkPos centerChunk = new ChunkPos(center);
        level.m_7726_().m_8387_(SPAWN_TICKET, centerChunk, 2, centerChunk);

        pendingCenter = center;
        // Yaw in degrees taken from the same angle that placed the spot.
        pendingYaw = (float) Math.toDegrees(ang);
        pendingSpot = null;
        pendingAge = 0;
    }

    // Advances the pending attempt every 4th tick until the area is ready, then spawns.
    private static void tickPending(ServerLevel level) {
        // Continues only when pendingAge is a multiple of 4.
        if ((++pendingAge & 3) != 0) return; // ~5 Hz — plenty for chunk + spawn readiness
        // Counts all ticks, including skipped ones, so 400 is about 20 seconds at 20 ticks per
        // second.
        if (pendingAge > 400) { // ~20s without the area getting ready — give up
            clearPending();
            cooldown = 100;
            return;
        }

        int cx = pendingCenter.m_123341_();
        int cz = pendingCenter.m_123343_();

        if (pendingSpot == null) {
            // Resolve phase: every chunk within SEARCH_RADIUS must be loaded before we scan it.
            for (int chunkX = (cx - SEARCH_RADIUS) >> 4; chunkX <= (cx + SEARCH_RADIUS) >> 4; chunkX++) {
                for (int chunkZ = (cz - SEARCH_RADIUS) >> 4; chunkZ <= (cz + SEARCH_RADIUS) >> 4; chunkZ++) {
                    // An unloaded chunk returns early and the check is retried later, so the
                    // server tick never waits.
                    if (level.m_7726_().m_7131_(chunkX, chunkZ) == null) return;
                }
            }
            BlockPos spot = findCrawlSpace(level, cx, cz);
            if (spot == null) {
                clearPending();
                cooldown = 100; // loaded but no opening; try again in a bit
                return;
            }
            // Hold the target chunk until we spawn onto it.
            ChunkPos spotChunk = new ChunkPos(spot);
            // The spot can lie in a neighbouring chunk, so it gets its own ticket.
            level.m_7726_().m_8387_(SPAWN_TICKET, spotChunk, 2, spotChunk);
            pendingSpot = spot;
            return;
        }

        // Spawn phase: entity only enters an entity-ticking position.
        if (!level.m_143340_(pendingSpot)) return;

        // Double-check the singleton wasn't claimed while we were resolving.
        if (reacquire(level)) {
            clearPending();
            return;
        }

        BananamanEntity b = ModEntities.BANANAMAN.get().m_20615_(level);
        if (b == null) {
            clearPending();
            return;
        }
        b.m_7678_(pendingSpot.m_123341_() + 0.5, pendingSpot.m_123342_(), pendingSpot.m_123343_() + 0.5, pendingYaw, 0.0F);
        b.m_6518_(level, level.m_6436_(pendingSpot), MobSpawnType.MOB_SUMMONED, null, null);
        // Tracked only when the level accepted the entity.
        if (level.m_7967_(b)) {
            trackedBananaman = b.m_20148_();
        }
        clearPending();
    }

    private static void clearPending() {
        // Age and yaw stay as they are; beginAttempt resets them.
        pendingCenter = null;
        pendingSpot = null;
    }

    // scan rings outward from (cx,cz)
    private static BlockPos findCrawlSpace(ServerLevel level, int cx, int cz) {
        for (int r = 0; r <= SEARCH_RADIUS; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps only the cells at Chebyshev distance r, so each ring is tested once,
                    // nearest first; r = 0 is the centre alone.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // ring shell only
                    BlockPos feet = new BlockPos(cx + dx, FEET_Y, cz + dz);
                    if (valid(level, feet)) return feet;
                }
            }
        }
        return null;
    }

    // Loaded, with a solid floor below and air at the feet.
    private static boolean valid(ServerLevel level, BlockPos feet) {
        if (!level.m_46805_(feet)) return false;                 // unloaded chunk

        BlockPos floor = feet.m_7495_();
        BlockState floorState = level.m_8055_(floor);
        if (floorState.m_60795_()) return false;                 // no floor
        // Floor must be sturdy on its top face; being non-air is not enough.
        if (!floorState.m_60783_(level, floor, Direction.UP)) return false;

        // Only the feet block is checked for air, giving a one-block-high opening.
        return level.m_8055_(feet).m_60795_();
    }

    private static boolean trackedAlive(ServerLevel level) {
        if (trackedBananaman == null) return false;
        Entity e = level.m_8791_(trackedBananaman);
        if (e instanceof BananamanEntity b && b.m_6084_() && !b.m_213877_()) return true;
        // Forgets the UUID if the entity is missing, dead or removed.
        trackedBananaman = null;
        return false;
    }

    // Adopt a Bananaman that already exists instead of spawning another.
    private static boolean reacquire(ServerLevel level) {
        // Scans every entity in the level; the first live one becomes the tracked entity.
        for (Entity e : level.m_8583_()) {
            if (e instanceof BananamanEntity b && b.m_6084_() && !b.m_213877_()) {
                trackedBananaman = b.m_20148_();
                return true;
            }
        }
        return false;
    }
}
