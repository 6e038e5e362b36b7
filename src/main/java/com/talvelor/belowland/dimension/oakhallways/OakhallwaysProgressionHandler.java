package com.talvelor.belowland.dimension.oakhallways;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Drives the Kolossos encounter in Oakhallways.
 *
 * Gameplay arc
 * ─────────────
 * 1. When a player first acquires the flaming bow, the 60-second countdown begins.
 * 2. 60 seconds later the engaged Kolossos is spawned, anchored on the player
 *    holding the bow (or any player in the dimension if nobody holds it).
 *
 * If the bow is dropped or lost before the 60-second timer fires, the timer
 * continues; the Kolossos appears 60 seconds after first detection,
 * regardless of what happens to the bow afterward.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class OakhallwaysProgressionHandler {

    /** Check for inventory conditions once per second (20 game ticks). */
    private static final int POLL_INTERVAL_TICKS = 20;
    /** Time between bow acquisition and engaged Kolossos spawn (60 seconds). */
    private static final int BOW_DELAY_TICKS     = 60 * 20;

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private OakhallwaysProgressionHandler() {}

    // ── Main tick driver ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (level.m_46472_() != ModDimensions.OAKHALLWAYS) return;
        // Polling uses the level's game time, so the check runs on ticks that are multiples of 20.
        if (level.m_46467_() % POLL_INTERVAL_TICKS != 0) return;

        // Creates an empty record when none is saved yet; the key must match OakhallwaysData.NAME.
        OakhallwaysData data = level.m_8895_()
                .m_164861_(OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");

        // Kolossos already defeated – nothing more to do.
        if (data.isKolossosDefeated()) return;

        // Engaged Kolossos already in play – nothing left to trigger here.
        if (data.isKolossosEngagedSpawned()) return;

        // ── Resolve the flaming bow item ──────────────────────────────────────
        Item bow = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("belowland", "flaming_bow"));
        if (bow == null) {
            Belowland.LOGGER.warn(
                    "[Belowland] belowland:flaming_bow not registered - progression stalled.");
            return;
        }

        // A negative time, the -1 default, means no one in the dimension has yet been seen with
        // the bow.
        if (data.getBowAcquiredGameTime() < 0L) {
            // Phase 1: waiting for bow acquisition.
            for (ServerPlayer player : level.m_6907_()) {
                if (playerHas(player, bow)) {
                    long now = level.m_46467_();
                    // The time is stored before any spawn, so the countdown survives restarts and
                    // later loss of the bow.
                    data.setBowAcquiredGameTime(now);
                    Belowland.LOGGER.info(
                            "[Belowland] Flaming bow acquired by {} at tick {} - engaged Kolossos in {}s.",
                            player.m_7755_().getString(), now,
                            BOW_DELAY_TICKS / 20);
                    // Returns on the first match; the countdown starts at this poll, not on the
                    // next one.
                    return;
                }
            }
            // Bow not found yet - come back next poll.
            return;
        }

        // Phase 2: counting down the 60-second timer.
        long elapsed = level.m_46467_() - data.getBowAcquiredGameTime();
        // 1200 ticks; with polling every 20, the spawn lands on the first poll at or after that
        // time.
        if (elapsed < BOW_DELAY_TICKS) return;

        // 60 seconds have passed - spawn the engaged Kolossos.
        // Prefer the player who currently holds the bow; fall back to anyone.
        ServerPlayer anchor = findBowHolder(level, bow);
        if (anchor == null) {
            // With no players in the dimension the spawn waits, and is tried again on each later
            // poll.
            if (level.m_6907_().isEmpty()) return;
            anchor = level.m_6907_().get(0);
            Belowland.LOGGER.info(
                    "[Belowland] Engaged Kolossos: bow-holder unavailable, anchoring on {}.",
                    anchor.m_7755_().getString());
        }

        OakhallwaysBuilder.spawnEngagedKolossos(level, anchor);
    }

    // ── Death tracking ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer dead)) return;
        if (!(dead.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() != ModDimensions.OAKHALLWAYS) return;

        OakhallwaysData data = level.m_8895_()
                .m_164861_(OakhallwaysData::load, OakhallwaysData::new, "oakhallways_data");
        // Players in creative or spectator mode, or already dead, do not count as survivors.
        if (data.isKolossosDefeated()) return; // already handled

        // Check if every other survival-mode player in the dimension is dead.
        for (ServerPlayer player : level.m_6907_()) {
            if (player == dead) continue;
            // Dead players do not count as survivors here.
            if (!player.m_6084_()) continue;
            if (player.m_7500_() || player.m_5833_()) continue;
            return; // at least one surviving player - nothing to do
        }

        // No surviving player left - move the Kolossos away from the respawn point.
        OakhallwaysBuilder.teleportKolossosAwayFromRespawn(level);
    }

    /**
     * Scans every inventory slot reported by the size, so a bow that is held, stowed or worn all
     * count.
     */
    private static boolean playerHas(ServerPlayer player, Item item) {
        Inventory inv = player.m_150109_();
        int size = inv.m_6643_();
        for (int i = 0; i < size; i++) {
            if (inv.m_8020_(i).m_150930_(item)) return true;
        }
        return false;
    }

    private static ServerPlayer findBowHolder(ServerLevel level, Item bow) {
        for (ServerPlayer player : level.m_6907_()) {
            if (playerHas(player, bow)) return player;
        }
        return null;
    }
}
