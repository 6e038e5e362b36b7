package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.effect.ImpactFrameClient;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Full-screen flash rendered while {@link ImpactFrameClient} reports one is
 * active.
 *
 * Visual design:
 *  - Outer wash: hot orange-red over the whole screen, alpha scaled by the flash.
 *  - Inner core: warm white rectangle that shrinks as the flash decays.
 *  - During hitstop: a central white punch scaled by the impact intensity.
 *
 * The renderer reads the current alpha each frame, so partial-tick
 * smoothing isn't used.
 */
public class ImpactFlashOverlay implements IGuiOverlay {

    /**
     * Returns before touching blend state when no flash is active, so the enable/disable pair
     * below always runs together.
     */
    @Override
    public void render(ForgeGui gui, GuiGraphics gfx, float partialTick, int width, int height) {
        float flashAlpha = ImpactFrameClient.getFlashAlpha();
        if (flashAlpha <= 0.0F) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Outer halo: orange-red full-screen wash.
        int outerAlpha = clampByte((int) (200 * flashAlpha));
        int outerColor = (outerAlpha << 24) | 0xFF6A12; // hot orange
        gfx.m_280509_(0, 0, width, height, outerColor);

        // Inner core: inset grows as the flash decays, so the core
        // shrinks toward the centre and reads as a pulse-out.
        float coreA = Math.min(1.0F, flashAlpha * 1.4F);
        int coreAlpha = clampByte((int) (235 * coreA));
        int coreColor = (coreAlpha << 24) | 0xFFEEB0; // warm white
        // Inset grows from 0 at full flash to 18% of the shorter side at zero; e.g. a 480-high
        // screen at alpha 0.5 gives an inset of 43.
        int inset = (int) (Math.min(width, height) * 0.18F * (1.0F - flashAlpha));
        gfx.m_280509_(inset, inset, width - inset, height - inset, coreColor);

        // During hitstop, add a central white punch whose alpha follows
        // the impact intensity.
        if (ImpactFrameClient.isHitstopActive()) {
            // Intensity is capped at 1 before scaling, so values above 1 cannot push alpha past
            // 255.
            int punchAlpha = clampByte((int) (255 * Math.min(1.0F, ImpactFrameClient.getIntensity())));
            int punchColor = (punchAlpha << 24) | 0xFFFFFF;
            int centerX = width / 2;
            int centerY = height / 2;
            int halfW = (int) (width * 0.18F);
            int halfH = (int) (height * 0.18F);
            gfx.m_280509_(centerX - halfW, centerY - halfH, centerX + halfW, centerY + halfH, punchColor);
        }

        RenderSystem.disableBlend();
    }

    /**
     * Keeps an alpha in 0..255 so the shift by 24 cannot spill into other bits or go negative.
     */
    private static int clampByte(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
