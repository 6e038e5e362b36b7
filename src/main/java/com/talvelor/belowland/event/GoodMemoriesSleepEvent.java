/*
 * One-time event that moves a player onto a grass block in the goodmemories dimension. `fire`
 * draws 40 random columns around the origin and tickets the first batch of 8 chunks. It stores
 * everything in the single static `scan`. Each server tick after that, `scanTick` inspects the
 * loaded candidates of the current batch. A hit schedules a deferred teleport that marks the event
 * fired. A fully loaded batch with no hit releases its tickets and tickets the next batch.
 * Exhausting the candidates, a 100-tick timeout, a player check failing, an exception or server
 * shutdown ends the scan, and the tickets are released first.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.DeferredTeleport;
import com.talvelor.belowland.dimension.ModDimensions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * One-time event that teleports the player onto a grass surface in the
 * goodmemories dimension.
 *
 * Random candidate columns are checked in batches: each batch's chunks are
 * ticketed so they load over the following server ticks, and a candidate is
 * only inspected once its chunk is available. The first grass column with
 * room to stand wins; if none is found, or the scan takes too long, the
 * event gives up without marking itself fired.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class GoodMemoriesSleepEvent implements IEvent {

    /**
     * Key in OneTimeEventsSavedData. It is marked only once the teleport actually runs.
     */
    public static final String ID = "sleep_goodmemories";

    // Half-width (blocks) of the square candidate area around the origin.
    private static final int SEARCH_RADIUS = 96;
    /**
     * 40 candidates in batches of 8 make five batches at most.
     */
    private static final int MAX_ATTEMPTS = 40;
    private static final int BATCH_SIZE = 8;
    /**
     * Counted across all batches, not per batch, so the whole search gets 100 ticks.
     */
    private static final int SCAN_TIMEOUT_TICKS = 100;

    /**
     * Ticket type used to force-load candidate chunks. Each ticketed chunk is removed with the
     * same type, level and key.
     */
    private static final TicketType<ChunkPos> GM_SCAN =
            TicketType.m_9462_("belowland_gm_scan", Comparator.comparingLong(ChunkPos::m_45588_));

    /**
     * State of the one running search. `ticketed` holds the current batch's chunks; `batchStart`
     * indexes into `candidates`.
     */
    private static final class PendingScan {
        final ServerPlayer player;
        final ServerLevel target;
        final List<int[]> candidates;
        final Set<ChunkPos> ticketed = new HashSet<>();
        int batchStart = 0;
        int waited = 0;

        PendingScan(ServerPlayer player, ServerLevel target, List<int[]> candidates) {
            this.player = player; this.target = target; this.candidates = candidates;
        }
    }

    /**
     * Only one search exists server-wide. While it is non-null, further `fire` calls do nothing.
     */
    private static PendingScan scan = null;

    @Override public String id() { return ID; }
    @Override public EventTier tier() { return EventTier.MINIMAL; }
    @Override public int weight() { return 1; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Never offered again once fired, and never to a player already in goodmemories.
        if (OneTimeEventsSavedData.get(player.m_284548_()).hasFired(ID)) return false;
        if (player.m_284548_().m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES)) return false;
        return true;
    }

    @Override
    public void fire(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        ServerLevel target = server.m_129880_(ModDimensions.BELOWLAND_GOODMEMORIES);
        // The level lookup comes before the busy check, so a missing dimension is logged even
        // while a scan is running.
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] goodmemories level missing, can't teleport");
            return;
        }
        if (scan != null) return;

        RandomSource rng = RandomSource.m_216327_();
        List<int[]> candidates = new ArrayList<>(MAX_ATTEMPTS);
        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            // A roll below 192 minus 96 gives -96..95, centred on the dimension's origin rather
            // than on the player.
            int x = rng.m_188503_(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int z = rng.m_188503_(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            candidates.add(new int[]{x, z});
        }

        PendingScan s = new PendingScan(player, target, candidates);
        // The first batch is ticketed at once so its chunks can load before the first tick
        // inspects them.
        ticketBatch(target, candidates, 0, s.ticketed);
        scan = s;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || scan == null) return;
        try {
            scanTick(scan);
        } catch (Exception e) {
            Belowland.LOGGER.warn("[Belowland] goodmemories scan failed", e);
            abandonScan();
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        abandonScan();
    }

    /**
     * Releases the tickets before clearing `scan`, which is how every exit path except exhaustion
     * lets the chunks unload.
     */
    private static void abandonScan() {
        if (scan != null) {
            releaseTickets(scan.target, scan.ticketed);
            scan = null;
        }
    }

    private static void scanTick(PendingScan s) {
        // If either player-state check trips, the search is dropped without teleporting.
        if (s.player.m_213877_() || s.player.m_9232_()) { abandonScan(); return; }

        int batchEnd = Math.min(s.batchStart + BATCH_SIZE, s.candidates.size());
        boolean allLoaded = true;

        for (int i = s.batchStart; i < batchEnd; i++) {
            int[] c = s.candidates.get(i);
            // `>> 4` floors, so negative coordinates map correctly: x=-17 gives chunk -2, not -1.
            // An unloaded chunk defers the whole batch to a later tick.
            if (s.target.m_7726_().m_7131_(c[0] >> 4, c[1] >> 4) == null) {
                allLoaded = false;
                continue;
            }
            BlockPos landing = checkCandidate(s.target, c[0], c[1]);
            if (landing != null) {
                ServerLevel target = s.target;
                // Teleports two ticks later, keeping the player's yaw and pitch and centring on
                // the block. Marking the event fired happens only inside this callback.
                DeferredTeleport.schedule(s.player, target, landing, 2, p -> {
                    float yaw = p.m_146908_(), pitch = p.m_146909_();
                    p.m_8999_(target, landing.m_123341_() + 0.5, landing.m_123342_(),
                            landing.m_123343_() + 0.5, yaw, pitch);
                    OneTimeEventsSavedData.get(p.m_284548_()).markFired(ID);
                    Belowland.LOGGER.info("[Belowland] sent {} to goodmemories at {}",
                            p.m_7755_().getString(), landing);
                });
                // Teleporting needs no scan tickets, so they are released straight away.
                abandonScan();
                return;
            }
        }

        // The search moves on only when every chunk in the batch was loaded and none had grass. A
        // partly loaded batch is re-inspected in full next tick.
        if (allLoaded) {
            releaseTickets(s.target, s.ticketed);
            s.batchStart = batchEnd;
            if (s.batchStart >= s.candidates.size()) {
                Belowland.LOGGER.warn("[Belowland] no grass landing in goodmemories - not firing this time");
                // The tickets were already released above, so clearing `scan` is enough.
                scan = null;
                return;
            } else {
                ticketBatch(s.target, s.candidates, s.batchStart, s.ticketed);
            }
        }

        // Increments on every tick, even ticks that advanced a batch. After 100 ticks the scan
        // stops unfired.
        if (++s.waited >= SCAN_TIMEOUT_TICKS) {
            Belowland.LOGGER.warn("[Belowland] no grass landing in goodmemories - not firing this time");
            abandonScan();
        }
    }

    /** Standing position above (x,z) if its top block is grass with two free blocks above, else null. */
    private static BlockPos checkCandidate(ServerLevel target, int x, int z) {
        // `WORLD_SURFACE` gives the Y just above the top block. For example, grass at 64 yields
        // 65, and the landing is (x, 65, z).
        int topY = target.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        BlockPos below = new BlockPos(x, topY - 1, z);
        BlockState state = target.m_8055_(below);
        if (!state.m_60713_(Blocks.f_50440_)) return null;
        // These checks require air at the landing block and the block above it, which is room for
        // a standing player.
        if (!target.m_8055_(below.m_7494_()).m_60795_()) return null;
        if (!target.m_8055_(below.m_6630_(2)).m_60795_()) return null;
        return new BlockPos(x, topY, z);
    }

    private static void ticketBatch(ServerLevel target, List<int[]> candidates,
                                    int batchStart, Set<ChunkPos> ticketed) {
        int batchEnd = Math.min(batchStart + BATCH_SIZE, candidates.size());
        for (int i = batchStart; i < batchEnd; i++) {
            int[] c = candidates.get(i);
            ChunkPos cp = new ChunkPos(c[0] >> 4, c[1] >> 4);
            // `ticketed.add` deduplicates candidates that share a chunk. Each chunk therefore gets
            // exactly one ticket at level 1, matching the single removal in `releaseTickets`.
            if (ticketed.add(cp)) target.m_7726_().m_8387_(GM_SCAN, cp, 1, cp);
        }
    }

    private static void releaseTickets(ServerLevel target, Set<ChunkPos> ticketed) {
        for (ChunkPos cp : ticketed) {
            target.m_7726_().m_8438_(GM_SCAN, cp, 1, cp);
        }
        ticketed.clear();
    }
}
