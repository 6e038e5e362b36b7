package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.Belowland;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * "Blackout" effect on the player's inventory screen.
 *
 * Once {@link #arm()} has been called, the countdown starts at the next
 * rendered {@link InventoryScreen} and lasts 5 seconds: a solid black
 * rectangle is painted over the inventory's 176×166 panel (slot grid +
 * paperdoll), while everything outside that rectangle is left alone.
 *
 * The mechanism is intentionally minimal — we just fill a black box after
 * the screen has rendered itself, so we don't need to fight with slot
 * rendering, tooltips, or the player preview.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class InventoryCensorOverlay {

    /** Duration of the censor effect, in milliseconds. Fixed at 5 seconds. */
    private static final long DURATION_MS = 5000L;

    private static final int BLACK = 0xFF000000;

    /** Vanilla inventory panel dimensions (used to size the black box). */
    private static final int PANEL_W = 176;
    private static final int PANEL_H = 166;

    /** Slight padding so the box covers the entire panel without bleeding through. */
    private static final int PAD = 6;

    /** Z level passed to the fill so the box draws above every other
     *  inventory element. */
    private static final int BOX_Z = 500;

    /**
     * Shared static state; arm() and the tick fail-safe are the only paths that move it out of or
     * back to the idle state.
     */
    private static boolean armed = false;
    /**
     * -1 means armed but not yet seen on screen; the timer only starts once the inventory actually
     * renders.
     */
    private static long startMs = -1L;

    private InventoryCensorOverlay() {}

    /** Arms the censor; the countdown starts at the next inventory render. */
    public static void arm() {
        // A second arm while armed neither restarts nor extends the current countdown.
        if (armed) return; // already armed
        armed = true;
        startMs = -1L;
        Belowland.LOGGER.info("[Belowland] inventory censor armed");
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!armed) return;
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;

        long now = System.currentTimeMillis();
        // First render after arming starts the 5-second clock.
        if (startMs < 0L) startMs = now;

        long elapsed = now - startMs;
        // Expiry is checked before painting, so the box never draws past the duration.
        if (elapsed >= DURATION_MS) {
            clear();
            return;
        }

        // Paint the black box over the inventory panel bounds.
        int gx = screen.getGuiLeft();
        int gy = screen.getGuiTop();
        GuiGraphics g = event.getGuiGraphics();
        // The box is inflated by PAD on every side; with PAD 6 it covers 188×178 pixels around the
        // panel origin.
        g.m_280046_(
                gx - PAD - 0,
                gy - PAD - 0,
                gx + PANEL_W + PAD,
                gy + PANEL_H + PAD,
                BOX_Z,
                BLACK
        );
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Until the inventory has been rendered the countdown hasn't started, so an armed censor
        // waits indefinitely.
        if (!armed || startMs < 0L) return;

        // Fail-safe: clears the flag once the duration has passed even if
        // the inventory is no longer being rendered.
        long elapsed = System.currentTimeMillis() - startMs;
        if (elapsed >= DURATION_MS) clear();
    }

    private static void clear() {
        armed = false;
        startMs = -1L;
    }
}
