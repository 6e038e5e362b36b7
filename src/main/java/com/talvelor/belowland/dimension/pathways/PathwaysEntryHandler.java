package com.talvelor.belowland.dimension.pathways;

import com.talvelor.belowland.dimension.ModDimensions;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Feature placement for Pathways: chunks are queued as they load and their
 * features are placed on the server tick, chunks players stand in first, then
 * up to {@link #CHUNKS_PER_TICK} queued chunks per tick.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public class PathwaysEntryHandler {
    /**
     * FIFO queue of chunk keys; pendingSet mirrors it so duplicate loads are queued only once.
     */
    private static final Deque<Long> pending = new ArrayDeque<>();
    private static final Set<Long> pendingSet = new HashSet<>();
    private static final int CHUNKS_PER_TICK = 8;

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.PATHWAYS)) return;
        long key = event.getChunk().m_7697_().m_45588_();
        // A chunk that is unloaded and reloaded after being processed is queued again;
        // PathwaysData stops it from being stamped twice.
        if (pendingSet.add(key)) pending.offer(key);
    }

    /** Build the pending chunks players are in right now first, then work
     *  through the rest of the queue. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (pending.isEmpty()) return;
        ServerLevel level = event.getServer().m_129880_(ModDimensions.PATHWAYS);
        if (level == null) return;
        for (ServerPlayer p : level.m_6907_()) {
            long playerKey = new ChunkPos(p.m_20183_()).m_45588_();
            // Handles the player's chunk this tick and removes it from both structures, so it is
            // not processed twice.
            if (pendingSet.remove(playerKey)) {
                pending.removeFirstOccurrence(playerKey);
                PathwaysFeaturePlacer.placeFeaturesInChunk(level, new ChunkPos(playerKey));
            }
        }
        // Limits the backlog work per tick to 8 chunks.
        for (int i = 0; i < CHUNKS_PER_TICK; i++) {
            Long key = pending.poll();
            if (key == null) break;
            pendingSet.remove(key);
            PathwaysFeaturePlacer.placeFeaturesInChunk(level, new ChunkPos(key));
        }
    }
}
