package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.effect.ParryEffectClient;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Full-screen white flash on successful parry. Rendered identically for 1st
 * and 3rd person because it draws directly to the GUI, independent of the
 * camera.
 *
 * Brightness is driven by {@link ParryEffectClient#getIntensity()} and is only
 * drawn during the hitstop window. The flash alpha tops out at 40%.
 */
public class ParryEffectOverlay implements IGuiOverlay {

    private static final float MAX_BRIGHTNESS = 0.40f;

    @Override
    public void render(ForgeGui gui, GuiGraphics gfx, float partialTick, int width, int height) {
        // Outside the hitstop window nothing is drawn, whatever the intensity value.
        if (!ParryEffectClient.isHitstop()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Intensity is capped at 1, so the flash never exceeds MAX_BRIGHTNESS; e.g. intensity 0.5
        // gives 0.20 brightness, alpha 51.
        float brightness = MAX_BRIGHTNESS * Math.min(1f, ParryEffectClient.getIntensity());
        int alpha = (int) (255 * brightness);
        // Alpha goes in the top byte over white RGB; clampByte keeps a negative intensity from
        // wrapping into the colour bits.
        int flash = (clampByte(alpha) << 24) | 0xFFFFFF;
        gfx.m_280509_(0, 0, width, height, flash);
        RenderSystem.disableBlend();
    }

    private static int clampByte(int v) {
        if (v < 0) return 0;
        return Math.min(v, 255);
    }
}
