package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.UmbrellamanEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * After 2 minutes in the Nether, spawns an Umbrellaman 100 blocks from the
 * player, unless one is already tracked for them. Leaving the Nether resets
 * the timer.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public class NetherTimer {

    /** Ticks of grace in the Nether before the ambush triggers (2 minutes). */
    private static final long SPAWN_TICK = 20L * 120L;
    /** Distance from the player (same Y) where Umbrellaman appears. */
    private static final double SPAWN_DIST = 100.0;

    /** Server game-time when the player entered the Nether. */
    private static final Map<UUID, Long> ENTRY = new HashMap<>();
    /** The Umbrellaman currently pursuing each player. */
    private static final Map<UUID, UUID> ACTIVE = new HashMap<>();

    /**
     * Forgets both the entry time and the tracked Umbrellaman, so a new Nether visit starts a
     * fresh two-minute timer.
     */
    public static void clear(UUID p) { ENTRY.remove(p); ACTIVE.remove(p); }

    @SubscribeEvent
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        // Entering the Nether restarts the timer even if an entry already existed.
        if (e.getTo().equals(Level.f_46429_)) {
            ENTRY.put(sp.m_20148_(), sp.m_284548_().m_46467_());
            Belowland.LOGGER.info("nether timer started for {}", sp.m_7755_().getString());
        } else {
            clear(sp.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;
        ServerLevel lvl = sp.m_284548_();
        UUID uid = sp.m_20148_();

        boolean inNether = lvl.m_46472_().equals(Level.f_46429_);
        // Creative and spectator also reset the timer, so switching back to survival starts
        // counting from zero.
        if (!inNether || sp.m_7500_() || sp.m_5833_()) {
            if (ENTRY.containsKey(uid)) clear(uid); // outside the Nether, or creative/spectator: reset the timer
            return;
        }

        // Covers players already in the Nether without a dimension-change event, such as after
        // login or restart.
        Long entry = ENTRY.computeIfAbsent(uid, k -> lvl.m_46467_());
        long elapsed = lvl.m_46467_() - entry;

        UmbrellamanEntity active = findActive(lvl, uid);
        // Once elapsed passes the limit, a new Umbrellaman spawns on any tick when none is alive,
        // so killing one triggers a replacement right away.
        if (active == null && elapsed >= SPAWN_TICK) spawnUmbrellaman(lvl, sp);
    }

    private static void spawnUmbrellaman(ServerLevel lvl, ServerPlayer sp) {
        // Same-Y position SPAWN_DIST blocks away in a random horizontal direction.
        double angle = lvl.f_46441_.m_188500_() * Math.PI * 2.0;
        double sx = sp.m_20185_() + Math.cos(angle) * SPAWN_DIST;
        double sz = sp.m_20189_() + Math.sin(angle) * SPAWN_DIST;
        double sy = sp.m_20186_(); // same Y as the player

        UmbrellamanEntity um = ModEntities.UMBRELLAMAN.get().m_20615_(lvl);
        // No spawn if entity creation fails; the timer keeps running and will retry next tick.
        if (um == null) return;
        um.m_7678_(sx, sy, sz, 0F, 0F);
        um.bindTo(sp);
        um.m_6518_(lvl, lvl.m_6436_(um.m_20183_()),
                MobSpawnType.MOB_SUMMONED, null, null);
        // Marks the entity persistent so it is not despawned like a normal mob.
        um.m_21530_();
        lvl.m_7967_(um);
        ACTIVE.put(sp.m_20148_(), um.m_20148_());
        Belowland.LOGGER.info("umbrellaman spawned for {} at ({},{},{})",
                sp.m_7755_().getString(), (int) sx, (int) sy, (int) sz);
    }

    private static UmbrellamanEntity findActive(ServerLevel lvl, UUID player) {
        UUID id = ACTIVE.get(player);
        if (id == null) return null;
        // The stored id is looked up only in the player's current level; a dead or missing entity
        // clears the entry.
        if (lvl.m_8791_(id) instanceof UmbrellamanEntity ue && ue.m_6084_()) return ue;
        ACTIVE.remove(player);
        return null;
    }
}
