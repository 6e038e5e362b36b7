package com.talvelor.belowland.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Full-screen fade from black, rendered on the GUI layer (camera-independent).
 *
 * Animation is clock based, so the alpha depends on elapsed time rather than
 * on the number of frames rendered.
 */
public final class ScreenFadeOverlay implements IGuiOverlay {
    public static final ScreenFadeOverlay INSTANCE = new ScreenFadeOverlay();
    private ScreenFadeOverlay() {}

    // Animated fade
    private static long startMs = 0;
    private static float durMs = 0;

    public static void fadeFromBlack(int durationMs) {
        // At least 1 ms, so a zero or negative duration cannot divide by zero.
        durMs = Math.max(1, durationMs);
        startMs = now();
    }

    /**
     * Based on nanoTime, so wall-clock changes do not affect the fade.
     */
    private static long now() { return System.nanoTime() / 1_000_000L; }

    // --- Overlay render (GUI layer) ---

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        // Black fade overlay (full-screen — drawn over the world)
        if (durMs <= 0f) return;
        final float p = (now() - startMs) / durMs;
        // durMs is set to 0 when the fade ends, so later frames return at the first check.
        if (p >= 1f) { durMs = 0f; return; } // animation done
        float a = 1f - p;
        // Squaring makes the fade fast at first and slow at the end; halfway gives alpha 63.
        a = a * a; // quadratic ease
        final int alpha = (int)(a * 255);
        if (alpha <= 0) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Blend is left enabled after drawing.
        g.m_280509_(0, 0, width, height, alpha << 24);
    }
}
