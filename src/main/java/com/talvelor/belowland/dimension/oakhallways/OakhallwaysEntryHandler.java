/*
 * Handles two player events in the Oakhallways dimension. When a server player arrives, it hands
 * off to ModDimensions.enterOakhallways. At the end of each player tick, it caps height by pushing
 * any player above Y 110 downward. The push repeats on every tick until the player is back at or
 * below 110.
 */
package com.talvelor.belowland.dimension.oakhallways;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles player events specific to the Oakhallways dimension.
 *
 * Anti-flight: players above Y=110 inside Oakhallways are pushed back down.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public class OakhallwaysEntryHandler {

    /**
     * Fixed downward Y velocity set on each tick above the cap, replacing whatever vertical speed
     * the player had.
     */
    private static final double KNOCK_OFF_VELOCITY = -2.5;

    // ── Dimension entry ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Only arrivals into Oakhallways matter; leaving it or moving between other dimensions is
        // ignored.
        if (!event.getTo().equals(ModDimensions.OAKHALLWAYS)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ModDimensions.enterOakhallways(player);
    }

    // ── Anti-flight ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_46472_() != ModDimensions.OAKHALLWAYS) return;

        // Players matching either of these two checks are exempt from the height cap.
        if (player.m_7500_() || player.m_5833_()) return;

        // Kill upward momentum and push the player back down.
        if (player.m_20186_() > 110.0) {
            Vec3 vel = player.m_20184_();
            // For example, a velocity of (1.0, 0.8, -0.5) becomes (0.2, -2.5, -0.1), so horizontal
            // speed drops to a fifth and upward speed is discarded.
            player.m_20334_(vel.f_82479_ * 0.2, KNOCK_OFF_VELOCITY, vel.f_82481_ * 0.2);
            player.f_19864_ = true;
            player.f_19789_ = 0.0f;
        }
    }
}
