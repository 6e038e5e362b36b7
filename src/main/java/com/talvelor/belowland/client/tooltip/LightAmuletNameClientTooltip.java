package com.talvelor.belowland.client.tooltip;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Renders the Light Amulet's wavy name line plus an animated gold "HEIRLOOM" tag
 * with a per-letter golden bloom and random sparkles.
 */
public class LightAmuletNameClientTooltip implements ClientTooltipComponent {
    private static final String TAG = "HEIRLOOM";
    private static final int GAP = 6;

    private static final ResourceLocation GLOW_TEX =
            new ResourceLocation("belowland", "textures/particle/bow_glow.png");
    private static final int GLOW_TEX_SIZE = 64;

    private static final ResourceLocation HEIRLOOM_TEX =
            new ResourceLocation("belowland", "textures/gui/heirloom_gold.png");
    private static final int HEIRLOOM_W = 68; // px width of the HEIRLOOM texture
    private static final int HEIRLOOM_H = 12;

    // Bloom size in base pixels, before scaling.
    private static final float BLOOM_OUTER_SIZE = 9f;

    private static final int SPARKLE_COUNT = 5;
    private static final float SPARKLE_CYCLE_SECONDS = 1.6f;
    // Sparkle size range, lerped by the flare strength.
    private static final float SPARKLE_MIN_SIZE = 1.5f;
    private static final float SPARKLE_MAX_SIZE = 4.0f;

    private final String name;
    /**
     * The 14 px line is taller than the 12 px HEIRLOOM texture, leaving 1 px above and below it.
     */
    private static final int LINE_HEIGHT = 14;

    public LightAmuletNameClientTooltip(LightAmuletNameTooltip data) {
        this.name = data.name();
    }

    @Override
    public int m_142103_() {
        return LINE_HEIGHT;
    }

    @Override
    public int m_142069_(Font font) {
        return font.m_92895_(name) + GAP + HEIRLOOM_W;
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
        // Time in seconds, wrapped so the float keeps its precision.
        long nanos = System.nanoTime();
        // floorMod keeps the value non-negative even if nanoTime is negative, wrapping every 100 s
        // so the float keeps its precision.
        float time = (float) Math.floorMod(nanos, 100_000_000_000L) / 1_000_000_000.0f;
        // Nudge the name three pixels down so it sits centered against the HEIRLOOM tag.
        int nameY = y + 3;
        WavyText.draw(font, name, x, nameY, matrix, buffer,
                LightAmuletTooltipEvents.NAME_FILL,
                LightAmuletTooltipEvents.NAME_STROKE,
                LightAmuletTooltipEvents.NAME_GLOW,
                1.0f, time, false);
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics gfx) {
        long nanos = System.nanoTime();
        float time = (float) Math.floorMod(nanos, 100_000_000_000L) / 1_000_000_000.0f;

        // Compute HEIRLOOM scale up-front so per-character glows line up with the
        // letters of the HEIRLOOM texture.
        int tagX = x + font.m_92895_(name) + GAP;
        int tagWidth  = HEIRLOOM_W;
        int tagCenterY = y + m_142103_() / 2;
        // Stretches per-letter widths from the font to the texture width, so the glows track the
        // texture's letters; a font with narrower glyphs yields a larger scale.
        float scale = (float) HEIRLOOM_W / font.m_92895_(TAG);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // --- Per-character gold bloom. Each letter gets its own soft glow so the
        // aura is clearly one-per-letter, matching the name's own per-char structure.
        float goldR = 1.0f, goldG = 0.7176471f, goldB = 0.0f;
        float cursorX = tagX;
        for (int i = 0; i < TAG.length(); i++) {
            String ch = String.valueOf(TAG.charAt(i));
            float advance = font.m_92895_(ch) * scale;
            float letterCx = cursorX + advance * 0.5f;
            // Per-letter pulse offset so adjacent letters don't breathe in lockstep.
            float phaseOffset = hash01(i * 5 + 1) * 6.2832f;
            float pulse = 0.5f + 0.5f * Mth.m_14031_(time * 2.0f + phaseOffset);
            // The outer size is 9 px times scale, varying between 0.9 and 1.05 of that with the
            // pulse.
            float outer = BLOOM_OUTER_SIZE * scale * (0.9f + 0.15f * pulse);
            // The shader color stays set until it is reset, so it must be restored before the
            // texture blit.
            RenderSystem.setShaderColor(goldR, goldG, goldB, 0.22f + 0.13f * pulse);
            blitCentered(gfx, GLOW_TEX, GLOW_TEX_SIZE, GLOW_TEX_SIZE,
                    Math.round(letterCx), tagCenterY, outer, outer);
            cursorX += advance;
        }

        // --- HEIRLOOM texture itself, drawn at its source size and centered on the line.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        gfx.m_280411_(HEIRLOOM_TEX, tagX, y + (m_142103_() - HEIRLOOM_H) / 2,
                HEIRLOOM_W, HEIRLOOM_H, 0, 0, HEIRLOOM_W, HEIRLOOM_H, HEIRLOOM_W, HEIRLOOM_H);

        // --- Random sparkles. Each cycles on its own phase with a sharp sine pulse,
        // spread across the full tag area.
        for (int i = 0; i < SPARKLE_COUNT; i++) {
            // Sparkle positions come from fixed seeds, so they always appear at the same spots;
            // only their timing animates.
            float px = tagX + hash01(i * 2) * tagWidth;
            float py = y + 1 + hash01(i * 2 + 1) * (m_142103_() - 2);
            float phaseOffset = hash01(i * 7 + 3);
            float cyclePos = frac(time / SPARKLE_CYCLE_SECONDS + phaseOffset);
            // Raising the clamped sine to the sixth power leaves a short, sharp flash; for example
            // 0.5^6 is about 0.016.
            float flare = (float) Math.pow(Math.max(0, Math.sin(cyclePos * Math.PI)), 6);
            // Sparkles that would be almost invisible are skipped to save a draw.
            if (flare < 0.02f) continue;
            // Scale the sparkle size with the tag.
            float size = (SPARKLE_MIN_SIZE + (SPARKLE_MAX_SIZE - SPARKLE_MIN_SIZE) * flare) * scale;
            // Warm golden tint, lerped toward white at the peak of the flare.
            float shimmerR = 1.0f, shimmerG = 0.8117647f, shimmerB = 0.23137255f;
            float r = shimmerR + (1.0f - shimmerR) * flare;
            float g = shimmerG + (1.0f - shimmerG) * flare;
            float b = shimmerB + (1.0f - shimmerB) * flare;
            RenderSystem.setShaderColor(r, g, b, flare);
            blitCentered(gfx, GLOW_TEX, GLOW_TEX_SIZE, GLOW_TEX_SIZE,
                    Math.round(px), Math.round(py), size, size);
        }

        // The shader color is global render state and must be white again before other tooltip
        // parts draw.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** Draws the whole texture scaled to {@code width x height}, centered on
     *  {@code (cx, cy)}. {@code texW/texH} are the source texture's real size. */
    private static void blitCentered(GuiGraphics gfx, ResourceLocation tex, int texW, int texH,
                                     int cx, int cy, float width, float height) {
        // Each half-size is at least 1 px, so even tiny sizes draw at a minimum of 2 x 2 px.
        int halfW = Math.max(1, Math.round(width / 2f));
        int halfH = Math.max(1, Math.round(height / 2f));
        // The whole texture is sampled and stretched to the even size halfW * 2 by halfH * 2.
        gfx.m_280411_(tex, cx - halfW, cy - halfH, halfW * 2, halfH * 2, 0, 0, texW, texH, texW, texH);
    }

    private static float hash01(int seed) {
        // Integer multiplication overflows on purpose, mixing the bits; the result is masked to a
        // non-negative value in 0..1.
        int h = seed * 374761393;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= h >>> 16;
        return (h & 0x7FFFFFFF) / (float) Integer.MAX_VALUE;
    }

    private static float frac(float v) {
        // Works for negative values too, for example frac(-0.25) = 0.75.
        return v - (float) Math.floor(v);
    }
}
