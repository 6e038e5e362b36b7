/*
 * Per-player bed cooldown: arm stores a deadline in game ticks, and onSleep refuses any bed use
 * with OTHER_PROBLEM while the level's game time is below that deadline. The map is static and
 * shared by all levels. An entry stays after it expires and is dropped only when the player logs
 * out.
 */
package com.talvelor.belowland.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Blocks re-sleep for a short window after a mimicer wakeup.
 * Clears on logout.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class MimicerSleepCooldown {
    private static final int COOLDOWN_TICKS = 600; // 30 seconds
    private static final Map<UUID, Long> until = new HashMap<>();

    private MimicerSleepCooldown() {}

    /** Called by MimicerSleepEvent when it fires the wakeup. */
    public static void arm(UUID id, long now) {
        // Re-arming replaces the old deadline; arming at tick 1000 blocks sleep until tick 1600.
        until.put(id, now + COOLDOWN_TICKS);
    }

    @SubscribeEvent
    public static void onSleep(PlayerSleepInBedEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer player)) return;
        Long u = until.get(player.m_20148_());
        // The check is strict, so sleep is allowed again at exactly the stored tick.
        if (u != null && player.m_9236_().m_46467_() < u) {
            e.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        until.remove(e.getEntity().m_20148_());
    }
}
