package com.talvelor.belowland.client.gui;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The full-screen jumpscare sent by JumpscarePacket (the Mimic's snap, JJ's catch, Little John's
 * reappearance): for a moment the whole screen strobes black and blood red, torn by bright bars,
 * then falls back to black and fades away.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class JumpscareOverlay {

    private JumpscareOverlay() {}

    /** The strobe. */
    private static final long STROBE_MS = 700L;
    /** The black fade after it. */
    private static final long FADE_MS = 500L;
    /** Strobe step: the colour flips every this many milliseconds. */
    private static final long STEP_MS = 50L;

    /** 0 when idle. */
    private static long startMs = 0L;

    /** Starts the jumpscare; a second one restarts it. */
    public static void trigger() {
        startMs = System.currentTimeMillis();
    }

    /**
     * Registered on the mod bus, like HeartbeatOverlay, above everything else so nothing covers
     * it.
     */
    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // This is a static method reference, so no instance of the class is ever made.
        event.registerAboveAll("jumpscare", JumpscareOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        if (startMs == 0L) return;
        long age = System.currentTimeMillis() - startMs;
        // Clearing startMs here returns the overlay to idle.
        if (age >= STROBE_MS + FADE_MS) {
            startMs = 0L;
            return;
        }
        if (age >= STROBE_MS) {
            // Quadratic ease: the black lifts slowly at first, then quickly.
            float p = (float) (age - STROBE_MS) / FADE_MS;
            // For example, halfway through the fade (p = 0.5) a = round(0.75 * 255) = 191.
            int a = Math.round((1.0F - p * p) * 255.0F);
            // a << 24 leaves the colour bits zero, so this is black at alpha a.
            if (a > 0) g.m_280509_(0, 0, width, height, a << 24);
            return;
        }
        // 700 / 50 gives 14 steps, alternating red and black, starting with red.
        long step = age / STEP_MS;
        g.m_280509_(0, 0, width, height, step % 2 == 0 ? 0xFF8A0000 : 0xFF000000);
        // A few torn bars per step, the same for the whole step.
        Random rng = new Random(startMs * 31L + step);
        int bars = 2 + rng.nextInt(4);
        for (int i = 0; i < bars; i++) {
            // The max(1, ...) keeps each nextInt bound positive when the screen size is zero.
            int y = rng.nextInt(Math.max(1, height));
            int h = 1 + rng.nextInt(Math.max(1, height / 12));
            int x = rng.nextInt(Math.max(1, width / 3));
            // Widths run from a third of the screen to nearly all of it; the fill below clips them
            // to the screen.
            int w = width / 3 + rng.nextInt(Math.max(1, width - width / 3));
            g.m_280509_(x, y, Math.min(width, x + w), Math.min(height, y + h),
                    rng.nextBoolean() ? 0xFFFFFFFF : 0xFFFF2020);
        }
    }
}
