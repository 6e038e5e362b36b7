package com.talvelor.belowland.client.tooltip;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Draws a Decaworker Sprout’s name (white with a dark outline and falling drips) followed by a
 *  glowing gold “HEIRLOOM” tag. */
public final class DecaworkerSproutNameRender {

    /** Tag drawn after the sprout’s name. */
    public static final String TAG = "HEIRLOOM";

    /** Pixel gap between the name and the tag. */
    public static final int GAP = 6;

    private static final int LINE_HEIGHT = 14;
    private static final int NAME_FILL = 0xFFFFFF;
    private static final int NAME_OUTLINE = 0x2A1808;

    private DecaworkerSproutNameRender() {}

    /** Height of the sprout’s name line. */
    public static int height() {
        return LINE_HEIGHT;
    }

    /** Full drawn width: name, gap and tag. */
    public static int width(Font font, String name) {
        // Must agree with draw: the tag starts font width plus GAP after x and is HEIRLOOM_W wide.
        return font.m_92895_(name) + DecaworkerSproutNameRender.GAP + HEIRLOOM_W;
    }

    /**
     * Draws a sprout’s name and heirloom tag.
     *
     * @param x left edge of the name
     * @param y top of the line
     */
    public static void draw(GuiGraphics graphics, Font font, String name,
                            int x, int y, float alpha) {
        // Alpha is clamped to 0..1; anything that rounds to 0 draws nothing at all.
        int a = Math.round(Mth.m_14036_(alpha, 0.0F, 1.0F) * 255f);
        if (a <= 0) return;
        // Time wraps every 100 seconds, which keeps the float seconds small enough to stay
        // precise.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;
        // The name uses the 0..255 alpha; drips and the tag take the float alpha.
        drawNameAndDrips(graphics, font, name, x, y, a, time, alpha);
        drawHeirloom(graphics, font, x + font.m_92895_(name) + GAP, y, time, alpha);
    }

    /** Draws the name and drips only, without the tag. */
    public static void drawName(GuiGraphics graphics, Font font, String name, int x, int y,
                                float alpha) {
        int a = Math.round(Mth.m_14036_(alpha, 0.0F, 1.0F) * 255f);
        if (a <= 0) return;
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;
        drawNameAndDrips(graphics, font, name, x, y, a, time, alpha);
    }

    /**
     * Sprout name + drips, without the tag.
     */
    private static void drawNameAndDrips(GuiGraphics graphics, Font font, String name, int x, int y,
                                         int a, float time, float alpha) {
        // Name: white body with a thin dark-brown outline and no drop shadow, 3 px below the line top.
        final int nameY = y + 3;
        // The alpha goes into the top byte of each 24-bit colour, so a = 255 gives fully opaque
        // white.
        drawOutlined(graphics, font, name, x, nameY, (a << 24) | NAME_FILL, (a << 24) | NAME_OUTLINE);
        drawDrips(graphics, x, nameY, font.m_92895_(name), time, alpha);
    }

    // ── HEIRLOOM tag ─────────────────────────────────────────────────────────────────────────
    // A pulsing gold glow behind each letter, the gold tag texture on top, then short shimmer
    // flares over the tag.
    private static final ResourceLocation GLOW_TEX =
            new ResourceLocation("belowland", "textures/particle/bow_glow.png");
    private static final int GLOW_TEX_SIZE = 64;
    private static final ResourceLocation HEIRLOOM_TEX =
            new ResourceLocation("belowland", "textures/gui/heirloom_gold.png");
    private static final int HEIRLOOM_W = 68;
    private static final int HEIRLOOM_H = 12;

    // Per-letter glow size and shimmer flare count and cycle length.
    private static final float BLOOM_OUTER_SIZE = 9.0F;
    private static final int SPARKLE_COUNT = 5;
    private static final float SPARKLE_CYCLE_SECONDS = 1.6F;
    // Flare size grows with its brightness.
    private static final float SPARKLE_MIN_SIZE = 1.5F;
    private static final float SPARKLE_MAX_SIZE = 4.0F;

    // Drips falling from the name, colored from DRIP_RGB.
    private static final int DRIPS = 6;
    private static final int[] DRIP_RGB = {0x6B4A2A, 0x5A3A1A, 0x7A5432};

    private static void drawHeirloom(GuiGraphics graphics, Font font, int tagX, int y, float time,
                                     float alpha) {
        final int centerY = y + 1 + HEIRLOOM_H / 2;
        // Ratio of the texture width to the font width of TAG, used to place and size the
        // per-letter glow.
        final float scale = (float) HEIRLOOM_W / font.m_92895_(TAG);
        final float goldR = 1.0F, goldG = 0.717F, goldB = 0.0F;
        // Shimmer base colour; brighter flares blend it toward white.
        final float shimR = 1.0F, shimG = 0.812F, shimB = 0.231F;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Pulsing glow behind each letter, centred on its scaled advance.
        float cursor = tagX;
        for (int i = 0; i < TAG.length(); i++) {
            float advance = font.m_92895_(String.valueOf(TAG.charAt(i))) * scale;
            // The hashed phase offset makes each letter pulse out of step with the others; 6.2832
            // is one full turn.
            float pulse = 0.5F + 0.5F * Mth.m_14031_(time * 2.0F + hash01(i * 5 + 1) * 6.2832F);
            float outer = BLOOM_OUTER_SIZE * scale * (0.9F + 0.15F * pulse);
            RenderSystem.setShaderColor(goldR, goldG, goldB, (0.22F + 0.13F * pulse) * alpha);
            blitCentered(graphics, Math.round(cursor + advance * 0.5F), centerY, outer);
            cursor += advance;
        }
        // The shader colour is reset before the tag so the gold tint is not applied to the
        // texture.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        graphics.m_280411_(HEIRLOOM_TEX, tagX, y + 1, HEIRLOOM_W, HEIRLOOM_H,
                0, 0, HEIRLOOM_W, HEIRLOOM_H, HEIRLOOM_W, HEIRLOOM_H);
        // Shimmer flares at fixed hashed positions over the tag, each on its own phase.
        for (int i = 0; i < SPARKLE_COUNT; i++) {
            float px = tagX + hash01(i * 2) * HEIRLOOM_W;
            float py = (y + 1) + hash01(i * 2 + 1) * HEIRLOOM_H;
            float cyclePos = frac(time / SPARKLE_CYCLE_SECONDS + hash01(i * 7 + 3));
            // The sixth power keeps each flare a short peak; faint ones are skipped.
            float flare = (float) Math.pow(Math.max(0.0, Math.sin(cyclePos * Math.PI)), 6.0);
            if (flare < 0.02F) continue;
            float size = (SPARKLE_MIN_SIZE + (SPARKLE_MAX_SIZE - SPARKLE_MIN_SIZE) * flare) * scale;
            RenderSystem.setShaderColor(shimR + (1.0F - shimR) * flare,
                    shimG + (1.0F - shimG) * flare, shimB + (1.0F - shimB) * flare,
                    flare * alpha);
            blitCentered(graphics, Math.round(px), Math.round(py), size);
        }
        // The shader colour is restored to opaque white and blending disabled so later GUI draws
        // are unaffected.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /** Small droplets falling from the name. */
    private static void drawDrips(GuiGraphics graphics, int x, int textY, int nameWidth,
                                  float time, float alpha) {
        for (int i = 0; i < DRIPS; i++) {
            // Each drip has its own period of 0.7..1.3 seconds and its own start offset, so the
            // drips never fall together.
            float period = 0.7F + hash01(i * 3 + 1) * 0.6F;
            float t = frac(time / period + hash01(i * 7 + 2)); // t² fall, fading out after 0.7
            float dy = textY + hash01(i * 11 + 4) * 2.0F + 12.0F * t * t;
            // Full alpha for the first 70% of the fall, then a linear fade to 0 at t = 1.
            float dripA = (t < 0.7F ? 1.0F : Math.max(0.0F, 1.0F - (t - 0.7F) / 0.3F)) * alpha;
            if (dripA <= 0.02F) continue;
            // Spread across the name, one pixel in from each end.
            int px = x + 1 + Math.round(hash01(i * 5 + 3) * (nameWidth - 2));
            // Drip alpha is scaled to at most 220 of 255, so drips are never fully opaque.
            int argb = (Math.round(dripA * 220f) << 24) | DRIP_RGB[i % DRIP_RGB.length];
            graphics.m_280509_(px, Math.round(dy), px + 1, Math.round(dy) + 2, argb);
        }
    }

    // Draws the text at its eight one-pixel neighbours in the outline colour, then the fill on top.
    private static void drawOutlined(GuiGraphics graphics, Font font, String s,
                                     int sx, int sy, int fill, int outline) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                if (dx != 0 || dy != 0) {
                    graphics.m_280056_(font, s, sx + dx, sy + dy, outline, false);
                }
            }
        }
        graphics.m_280056_(font, s, sx, sy, fill, false);
    }

    /** Blits the glow texture as a square of the given size centred on (cx, cy). */
    private static void blitCentered(GuiGraphics graphics, int cx, int cy, float size) {
        // Half is at least 1, so even the tiniest glow or flare still draws a 2x2 square.
        int half = Math.max(1, Math.round(size / 2.0F));
        graphics.m_280411_(GLOW_TEX, cx - half, cy - half, half * 2, half * 2,
                0, 0, GLOW_TEX_SIZE, GLOW_TEX_SIZE, GLOW_TEX_SIZE, GLOW_TEX_SIZE);
    }

    /** Deterministic hash of an index into the range 0..1. */
    private static float hash01(int seed) {
        // Integer multiplies wrap on overflow; the results stay deterministic, so positions and
        // phases are identical every frame.
        int h = seed * 374761393;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= h >>> 16;
        // Masking the sign bit and dividing by 2^31 gives a value in [0, 1).
        return (h & 0x7FFFFFFF) / 2147483648.0F;
    }

    private static float frac(float v) {
        // Uses floor, so negative inputs also give a result in [0, 1).
        return v - (float) Math.floor(v);
    }
}
