package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.SplitEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public class GoodMemoriesTimer {

    // Dormant/stalk: 40s of dread from the moment of entry.
    private static final long STALK_TICK = 800;
    // The reveal: after 120s the split begins walking into view.
    private static final long REVEAL_TICK = 2400;
    // Force-expose: after 150s the split is pushed into its expose phase
    // if it hasn't reached it yet.
    private static final long FORCE_EXPOSE_TICK = 3000;
    /**
     * The fallback entity scan runs only on game ticks divisible by 100, which limits the cost
     * when the cached split is lost.
     */
    private static final long FALLBACK_SCAN_INTERVAL = 100;

    /**
     * Both maps are in memory only, so a restart while inside goodmemories restarts the timer on
     * the next tick through computeIfAbsent.
     */
    private static final Map<UUID, Long> ENTRY = new HashMap<>();
    private static final Map<UUID, UUID> SPLITS = new HashMap<>();

    /** Forgets the player's entry time and cached split. */
    public static void clear(UUID player) {
        ENTRY.remove(player);
        SPLITS.remove(player);
    }

    /** Entering any dimension other than goodmemories wipes the state;
     *  entering goodmemories starts the timer. */
    @SubscribeEvent
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (e.getTo().equals(ModDimensions.BELOWLAND_GOODMEMORIES)) {
            // Entry is stored as a game time of the target level; elapsed is always measured
            // against that same level.
            ENTRY.put(sp.m_20148_(), sp.m_284548_().m_46467_());
            Belowland.LOGGER.info("goodmem timer started for {}", sp.m_7755_().getString());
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

        boolean inGM = lvl.m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES);
        if (!inGM) {
            // This covers leaving goodmemories by means that fire no dimension change event.
            if (ENTRY.containsKey(uid)) clear(uid);
            return;
        }

        // Seeds the timer for a player who was already inside, for example after a login, without
        // waiting for a dimension change.
        long entry = ENTRY.computeIfAbsent(uid, k -> lvl.m_46467_());
        long elapsed = lvl.m_46467_() - entry;

        SplitEntity active = findActive(lvl, uid);
        if (active == null) {
            // With no live split past 800 ticks, a spawn is attempted on every tick until
            // findPeripheralSpot succeeds. Once spawned, the split is cached, so no duplicates
            // appear while it lives.
            if (elapsed >= STALK_TICK) {
                spawnSplit(lvl, sp);
            }
            return;
        }

        // Both checks compare against the same elapsed value, so after 3000 ticks a split still in
        // STALK gets the reveal and the expose in the same tick. This relies on the order of the
        // Phase constants.
        if (elapsed >= REVEAL_TICK && active.getPhase() == SplitEntity.Phase.STALK) {
            active.beginWalkReveal();
            Belowland.LOGGER.info("split reveal walk for {}", sp.m_7755_().getString());
        }

        // Not exposed yet by the deadline? Force it.
        if (elapsed >= FORCE_EXPOSE_TICK
                && active.getPhase().ordinal() < SplitEntity.Phase.EXPOSE.ordinal()) {
            active.beginExpose();
            Belowland.LOGGER.info("split force-expose for {}", sp.m_7755_().getString());
        }
    }

    /** Drop a dormant split for this player at a valid peripheral spot. */
    private static void spawnSplit(ServerLevel lvl, ServerPlayer sp) {
        Vec3 spot = SplitEntity.findPeripheralSpot(lvl, sp);
        if (spot == null) return;
        SplitEntity split = ModEntities.SPLIT.get().m_20615_(lvl);
        if (split == null) return;
        split.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, 0.0f, 0.0f);
        split.bindTo(sp);
        // The split is finalized before being added to the level so its spawn setup is in place
        // when it first ticks.
        split.m_6518_(lvl, lvl.m_6436_(split.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        split.m_21530_(); // keep it from despawning
        lvl.m_7967_(split);
        SPLITS.put(sp.m_20148_(), split.m_20148_());
        Belowland.LOGGER.info("split spawned for {} at {}",
                sp.m_7755_().getString(), spot);
    }

    /** The player's live split in this level, if any (cached, scan throttled). */
    private static SplitEntity findActive(ServerLevel lvl, UUID player) {
        UUID splitId = SPLITS.get(player);
        if (splitId != null) {
            if (lvl.m_8791_(splitId) instanceof SplitEntity se && se.m_6084_()) return se;
            SPLITS.remove(player);
        }
        // With nothing cached, as after a restart, the scan runs at once, so a split that outlived
        // the cache is adopted before a new one spawns. A cached id that no longer resolves is
        // rescanned only on scan ticks.
        if (splitId != null && lvl.m_46467_() % FALLBACK_SCAN_INTERVAL != 0) return null;
        List<? extends SplitEntity> all = lvl.m_143280_(
                EntityTypeTest.m_156916_(SplitEntity.class),
                e -> player.equals(e.getTargetUUID()) && e.m_6084_());
        if (!all.isEmpty()) {
            // If several splits match, the first one returned is adopted and the rest are ignored.
            SplitEntity se = all.get(0);
            SPLITS.put(player, se.m_20148_());
            return se;
        }
        return null;
    }
}
