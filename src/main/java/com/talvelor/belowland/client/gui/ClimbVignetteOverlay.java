package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.ClimbStamina;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Draws the two climb vignettes whose strengths LadderClimbHandler writes into
 * {@link ClimbStamina}: a soft white edge glow while fast-climbing and a black darkening of the
 * screen edges while stamina is depleted. Each vignette is a stack of frame bands whose alpha
 * falls off toward the centre.
 */
public final class ClimbVignetteOverlay implements IGuiOverlay {
    public static final ClimbVignetteOverlay INSTANCE = new ClimbVignetteOverlay();
    private ClimbVignetteOverlay() {}

    /** Number of bands from the screen edge inward. */
    private static final int BANDS = 16;
    /** How far in the vignette reaches, as a fraction of the shorter screen side. */
    private static final float DEPTH = 0.35F;

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        float black = ClimbStamina.blackVignette;
        float white = ClimbStamina.whiteVignette;
        // Below these the vignettes cannot be seen; skip the fills.
        if (black < 0.004F && white < 0.004F) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Black goes first, so where both show, the white glow is drawn on top.
        if (black >= 0.004F) vignette(g, width, height, 0x000000, black);
        if (white >= 0.004F) vignette(g, width, height, 0xFFFFFF, white);
        RenderSystem.disableBlend();
    }

    /**
     * Bands of equal width from the edge inward; the bands overlap toward the edge, so the outer
     * ones add up to the full strength while the inner ones stay faint.
     */
    private static void vignette(GuiGraphics g, int width, int height, int rgb, float strength) {
        // For example, 480x270 gives depth 95 and step 5, so the 16 bands reach 80 pixels in.
        int depth = Math.round(Math.min(width, height) * DEPTH);
        // When depth is under BANDS, each band is 1 pixel.
        int step = Math.max(1, depth / BANDS);
        // Each band is a frame; drawing BANDS frames with alpha strength / BANDS * 2 builds a ramp
        // that is strongest at the border.
        int a = Math.max(1, Math.min(255, Math.round(strength * 255.0F * 2.0F / BANDS)));
        int color = (a << 24) | rgb;
        for (int i = 1; i <= BANDS; i++) {
            // Frame i reaches i steps in from the edge.
            int thick = i * step;
            // top, bottom, left, right strips of the frame
            g.m_280509_(0, 0, width, thick, color);
            g.m_280509_(0, height - thick, width, height, color);
            // The side strips run from thick to height - thick, so one frame does not fill its own
            // corners twice.
            g.m_280509_(0, thick, thick, height - thick, color);
            g.m_280509_(width - thick, thick, width, height - thick, color);
        }
    }
}
