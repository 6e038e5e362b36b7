/*
 * Does two jobs for the Catacombs on the server. First, each loaded chunk is recorded once in a
 * FIFO deque, mirrored by a set for duplicate checks. Each server tick then places tiles in any
 * pending chunk a player stands in, polls up to four more, and hands each one to
 * CatacombsTilePlacer. Second, block breaks, player block placements and right-clicks with boats,
 * spawn eggs or buckets are cancelled there. The player gets a cinematic warning, limited by a
 * per-UUID cooldown that is dropped on logout.
 */
package com.talvelor.belowland.dimension.catacombs;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.network.CinematicMessages;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Places structure tiles as chunks load into the Catacombs and enforces the
 * "this place has rules" prohibition on block break, block place by players, and
 * right-click interactions involving boats / buckets / spawn eggs, warning the
 * player when they break a rule.
 *
 * Chunk loads are queued and processed a few per server tick.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public class CatacombsEntryHandler {

    /**
     * pending and pendingSet hold the same keys, because every add and removal below changes both.
     * This lets the set answer membership without scanning the deque.
     */
    private static final Deque<Long> pending = new ArrayDeque<>();
    private static final Set<Long> pendingSet = new HashSet<>();
    private static final int CHUNKS_PER_TICK = 4;

    // --- Rule enforcement ---

    private static final String RULE_WARNING =
            "I feel like if I disobey this place's rules, I won't get another warning.";
    private static final int RULE_WARNING_COOLDOWN_TICKS = 40;
    /**
     * Maps each warned player's UUID to the level time of that player's last warning. All the rule
     * handlers share it.
     */
    private static final Map<UUID, Long> lastWarned = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getTo().equals(ModDimensions.CATACOMBS)) return;
        ModDimensions.enterCatacombs(player);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!inCatacombs(event.getLevel())) return;
        event.setCanceled(true);
        // The break is cancelled whoever the breaker is; only server players receive the warning.
        if (event.getPlayer() instanceof ServerPlayer player) warn(player);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!inCatacombs(event.getLevel())) return;
        // Placements by entities that are not players are left alone.
        if (!(event.getEntity() instanceof Player)) return;
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer player) warn(player);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!inCatacombs(player.m_9236_())) return;
        if (!isRestrictedItem(event.getItemStack().m_41720_())) return;
        event.setCanceled(true);
        // A cancelled right-click reports SUCCESS as its result instead of the event's default.
        event.setCancellationResult(InteractionResult.SUCCESS);
        warn(player);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!inCatacombs(player.m_9236_())) return;
        if (!isRestrictedItem(event.getItemStack().m_41720_())) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        warn(player);
    }

    private static boolean isRestrictedItem(Item item) {
        return item instanceof BoatItem
                || item instanceof SpawnEggItem
                || item instanceof BucketItem
                || item instanceof SolidBucketItem;
    }

    private static void warn(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        Long last = lastWarned.get(player.m_20148_());
        // Example: after a warning at time 100, a break at 139 stays silent (39 < 40), and one at
        // 140 sends the message again.
        if (last != null && now - last < RULE_WARNING_COOLDOWN_TICKS) return;
        lastWarned.put(player.m_20148_(), now);
        CinematicMessages.send(player, RULE_WARNING);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastWarned.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(ModDimensions.CATACOMBS)) return;

        long key = event.getChunk().m_7697_().m_45588_();
        // A chunk that loads again while it is still queued is not added a second time.
        if (pendingSet.add(key)) pending.offer(key);
    }

    // 1) Fast-track the chunks players stand in, so their tiles are placed first.
    // 2) Drain the queue FIFO at CHUNKS_PER_TICK.
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // An empty queue skips the level lookup entirely.
        if (pending.isEmpty()) return;

        ServerLevel level = event.getServer().m_129880_(ModDimensions.CATACOMBS);
        if (level == null) return;

        // Priority fast-path for current player chunk
        for (ServerPlayer p : level.m_6907_()) {
            long playerKey = new ChunkPos(p.m_20183_()).m_45588_();
            // Fast-path chunks are placed on top of the CHUNKS_PER_TICK budget. With three players
            // in separate pending chunks, one tick can place up to seven.
            if (pendingSet.remove(playerKey)) {
                // Also removed from the deque so the drain below doesn't place the same chunk
                // again.
                pending.removeFirstOccurrence(playerKey);
                CatacombsTilePlacer.placeTilesInChunk(level,
                        new ChunkPos(playerKey));
            }
        }

        // Standard queue drain (FIFO at CHUNKS_PER_TICK)
        for (int i = 0; i < CHUNKS_PER_TICK; i++) {
            Long key = pending.poll();
            if (key == null) break;
            pendingSet.remove(key);
            // The packed key is turned back into a ChunkPos for the placer.
            CatacombsTilePlacer.placeTilesInChunk(level, new ChunkPos(key));
        }
    }

    private static boolean inCatacombs(LevelAccessor lvl) {
        // An accessor that is not a Level instance counts as outside the Catacombs.
        return (lvl instanceof Level l)
                && l.m_46472_().equals(ModDimensions.CATACOMBS);
    }
}
