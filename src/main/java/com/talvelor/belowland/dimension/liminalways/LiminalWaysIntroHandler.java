/*
 * Sends a two-line chat message the first time a server player enters a liminal dimension.
 * Entering schedules a random countdown in pendingFirst, and each server tick decrements it. When
 * it expires, markSeen flags the player in persistent NBT and the first line is sent, which
 * schedules the second line in pendingSecond. Leaving for a non-liminal dimension cancels both
 * countdowns.
 */
package com.talvelor.belowland.dimension.liminalways;

import com.talvelor.belowland.dimension.ModDimensions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public final class LiminalWaysIntroHandler {

    private static final String PERSIST = "PlayerPersisted";

    private static final String FLAG = "liminal_intro";
    private static final String LINE_ONE = "PLEASE COME IN";
    private static final String LINE_TWO = "YOU ARE NOT WELCOME HERE";
    private static final int BURST_DELAY = 60;       // 3s between the two lines
    // Random wait before the first line after entering.
    private static final int MIN_DELAY = 200;        // 10s
    private static final int MAX_DELAY = 400;        // 20s

    /**
     * Ticks left per player UUID; pendingFirst leads to LINE_ONE and pendingSecond to LINE_TWO.
     */
    private static final Map<UUID, Integer> pendingFirst = new HashMap<>();
    private static final Map<UUID, Integer> pendingSecond = new HashMap<>();

    private LiminalWaysIntroHandler() {}

    private static boolean isLiminal(ResourceKey<Level> dim) {
        return ModDimensions.isLiminalDimension(dim);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isLiminal(event.getTo())) {
            pendingFirst.remove(sp.m_20148_());
            pendingSecond.remove(sp.m_20148_());
            return;
        }
        // Players who already carry the flag get no countdown; markSeen checks the flag again when
        // the countdown fires.
        if (hasSeenIntro(sp)) return;
        // Random wait from MIN_DELAY upward, with a bound of 400 - 200 + 1 = 201 on the random
        // part.
        int delay = MIN_DELAY + sp.m_217043_().m_188503_(MAX_DELAY - MIN_DELAY + 1);
        // put replaces any countdown already running for this player, for example on re-entering
        // before the line fires.
        pendingFirst.put(sp.m_20148_(), delay);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (pendingFirst.isEmpty() && pendingSecond.isEmpty()) return;
        // Order matters: pendingFirst is drained first, so a pendingSecond entry it adds is
        // already decremented once in this same tick. The two maps are distinct, so adding to one
        // while iterating the other is allowed.
        tickPending(event, pendingFirst, true);
        tickPending(event, pendingSecond, false);
    }

    private static void tickPending(TickEvent.ServerTickEvent event,
                                    Map<UUID, Integer> map, boolean first) {
        Iterator<Map.Entry<UUID, Integer>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<UUID, Integer> e = iter.next();
            // A stored value of N fires on its Nth tick: 3 becomes 2, then 1, then 0 and fires; a
            // value of 1 or less fires on the next tick.
            int left = e.getValue() - 1;
            if (left > 0) {
                e.setValue(left);
                continue;
            }
            // The entry is removed before the checks, so a player who is offline or no longer in a
            // liminal dimension simply loses the pending line.
            iter.remove();
            ServerPlayer sp = event.getServer().m_6846_().m_11259_(e.getKey());
            if (sp == null || !isLiminal(sp.m_9236_().m_46472_())) continue;
            if (first) {
                // A false result, meaning the flag was already set, suppresses both lines.
                if (markSeen(sp)) {
                    sp.m_213846_(Component.m_237113_(LINE_ONE));
                    pendingSecond.put(sp.m_20148_(), BURST_DELAY);
                }
            } else {
                sp.m_213846_(Component.m_237113_(LINE_TWO));
            }
        }
    }

    private static boolean hasSeenIntro(ServerPlayer sp) {
        CompoundTag data = sp.getPersistentData();
        // True only if the PERSIST compound exists and holds FLAG set to true.
        return data.m_128441_(PERSIST) && data.m_128469_(PERSIST).m_128471_(FLAG);
    }

    private static boolean markSeen(ServerPlayer sp) {
        CompoundTag data = sp.getPersistentData();
        CompoundTag persist = data.m_128441_(PERSIST)
                ? data.m_128469_(PERSIST) : new CompoundTag();
        // Reports whether this call was the one that set the flag.
        if (persist.m_128471_(FLAG)) return false;
        persist.m_128379_(FLAG, true);
        data.m_128365_(PERSIST, persist);
        return true;
    }
}
