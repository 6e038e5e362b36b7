package com.talvelor.belowland.dimension;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Defers a player's teleport until the chunk grid around the landing pos is
 * loaded in the target level.
 *
 * <p>On schedule, a region ticket is added to each chunk of the grid. Each
 * server tick the pending grids are polled; once every chunk is loaded, or a
 * hard {@value #MAX_WAIT_TICKS}-tick cap elapses, the callback runs and the
 * tickets are removed.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class DeferredTeleport {

    /**
     * Tickets are ordered by packed chunk coordinate, which lets each add/remove pair match on the
     * same ChunkPos key.
     */
    private static final TicketType<ChunkPos> BELOWLAND_TP = TicketType.m_9462_(
            "belowland_tp", Comparator.comparingLong(ChunkPos::m_45588_));

    /**
     * This lifetime equals MAX_WAIT_TICKS, so tickets can expire on their own around the time a
     * timed-out wait finishes.
     */
    private static final int TICKET_LIFETIME = 200;

    /** Hard cap on per-player wait (~10s): proceed regardless once it elapses. */
    private static final int MAX_WAIT_TICKS = 200;

    private static final List<Pending> PENDING = new ArrayList<>();

    private DeferredTeleport() {}

    private static final class Pending {
        final ServerPlayer player;
        final ServerLevel target;
        final ChunkPos center;
        final int radius;
        final Consumer<ServerPlayer> onReady;
        int waited = 0;

        Pending(ServerPlayer player, ServerLevel target, ChunkPos center, int radius,
                Consumer<ServerPlayer> onReady) {
            this.player = player;
            this.target = target;
            this.center = center;
            this.radius = radius;
            this.onReady = onReady;
        }
    }

    /**
     * Adds tickets over the (2*radius+1)^2 grid around {@code landingPos} and
     * queues {@code onReady} to run (server thread) once every grid chunk is
     * loaded or the hard wait cap elapses.
     */
    public static void schedule(ServerPlayer player, ServerLevel target,
                                BlockPos landingPos, int radius,
                                Consumer<ServerPlayer> onReady) {
        ChunkPos center = new ChunkPos(landingPos);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                ChunkPos cp = new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz);
                // Level 1 with radius gives a (2r+1)^2 grid; r = 1 ticks 9 chunks. The same level
                // and key must be used in releaseLater, or the ticket stays.
                target.m_7726_().m_8387_(BELOWLAND_TP, cp, 1, cp);
            }
        }
        PENDING.add(new Pending(player, target, center, radius, onReady));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;

        List<Pending> ready = new ArrayList<>();
        // Entries are only moved out inside removeIf; callbacks run afterwards, so a callback that
        // schedules again does not modify the list during iteration.
        PENDING.removeIf(pending -> {
            pending.waited++;
            boolean allReady = true;
            for (int dx = -pending.radius; dx <= pending.radius && allReady; dx++) {
                for (int dz = -pending.radius; dz <= pending.radius && allReady; dz++) {
                    ChunkPos cp = new ChunkPos(pending.center.f_45578_ + dx, pending.center.f_45579_ + dz);
                    // A fully loaded chunk is available as a LevelChunk.
                    LevelChunk levelChunk = pending.target.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_);
                    if (levelChunk == null) {
                        allReady = false;
                    }
                }
            }
            // After 200 polls the callback proceeds even if chunks are still missing.
            boolean timedOut = pending.waited >= MAX_WAIT_TICKS;
            if (allReady || timedOut) {
                ready.add(pending);
                return true;
            }
            return false;
        });

        for (Pending p : ready) {
            // Dead or disconnected players are skipped, but their tickets are still released.
            if (p.player.m_6084_() && !p.player.m_9232_()) {
                p.onReady.accept(p.player);
            }
            releaseLater(p);
        }
    }

    private static void releaseLater(Pending p) {
        for (int dx = -p.radius; dx <= p.radius; dx++) {
            for (int dz = -p.radius; dz <= p.radius; dz++) {
                ChunkPos cp = new ChunkPos(p.center.f_45578_ + dx, p.center.f_45579_ + dz);
                p.target.m_7726_().m_8438_(BELOWLAND_TP, cp, 1, cp);
            }
        }
    }
}
