/*
 * Draws a string one character at a time in up to four layers, back to front: an outer and an
 * inner glow ring of eight offset copies, a one-pixel eight-way outline, and the fill on top.
 * Every layer color is first scaled by alpha, and layers left with alpha below 4 are skipped. With
 * wavy on, each character bobs vertically by a sine of time and index. The glow and outline layers
 * also get a warp offset, while the fill follows the bob alone. The only state is a lazily filled
 * cache of one-character strings.
 */
package com.talvelor.belowland.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class WavyText {
    private static final float WAVE_SPEED = 2.5F;
    private static final float WAVE_PHASE = 0.45F;
    private static final float WAVE_AMP = 1.5F;
    private static final float WARP_SPEED = 3.0F;
    private static final float WARP_PHASE = 0.6F;
    private static final float WARP_AMP = 0.7F;

    private WavyText() {}

    /**
     * These are the eight neighbour offsets around a point, centre excluded. Both ring and the
     * outline loop use them.
     */
    private static final int[] DX8 = {-1, 0, 1, -1, 1, -1, 0, 1};
    private static final int[] DY8 = {-1, -1, -1, 0, 0, 1, 1, 1};

    private static final Style ITALIC_STYLE = Style.f_131099_.m_131155_(true);
    /**
     * Holds one-character strings for codes below 128, filled on first use by str.
     */
    private static final String[] ASCII_CH = new String[128];

    /**
     * This is the plain font width, so it ignores the wave and glow offsets.
     */
    public static int width(Font font, String text) {
        return font.m_92895_(text);
    }

    public static void draw(Font font, String text, float x, float y,
                            Matrix4f matrix, MultiBufferSource.BufferSource buffer,
                            int fill, int stroke, int glow, float alpha, float time, boolean italic) {
        draw(font, text, x, y, matrix, buffer, fill, stroke, glow, alpha, time, italic, true);
    }

    public static void draw(Font font, String text, float x, float y,
                            Matrix4f matrix, MultiBufferSource.BufferSource buffer,
                            int fill, int stroke, int glow, float alpha, float time, boolean italic, boolean wavy) {

        // The inner glow is the glow color moved halfway to white. For example, 0x66FF0000 gives g
        // and b = (int)(255 * 0.5) = 127, so it becomes 0x66FF7F7F.
        int gOuter = mulAlpha(glow, alpha);
        int gInner = mulAlpha(whiten(glow, 0.5F), alpha);
        int s = mulAlpha(stroke, alpha);
        int f = mulAlpha(fill, alpha);

        boolean drawOuter = (gOuter >>> 24) >= 4;
        boolean drawInner = (gInner >>> 24) >= 4;
        boolean drawStroke = (s >>> 24) >= 4;
        boolean drawFill = (f >>> 24) >= 4;

        float cursorX = x;
        for (int i = 0; i < text.length(); i++) {
            String ch = str(text.charAt(i));
            FormattedCharSequence seq = italic ? FormattedCharSequence.m_13714_(ch, ITALIC_STYLE) : null;
            // With WAVE_AMP 1.5, charY stays within y ± 1.5. Neighbouring letters are 0.45 rad
            // apart, so the wave travels along the text.
            float charY = wavy ? y + Mth.m_14031_(time * WAVE_SPEED + i * WAVE_PHASE) * WAVE_AMP : y;
            float wx = wavy ? Mth.m_14089_(time * WARP_SPEED + i * WARP_PHASE) * WARP_AMP : 0.0F;
            // Running 1.3 times faster than the horizontal warp makes the offset trace a wandering
            // loop rather than a line.
            float wy = wavy ? Mth.m_14031_(time * WARP_SPEED * 1.3F + i * WARP_PHASE) * WARP_AMP : 0.0F;
            // The pulse ranges from 0.65 to 1.35, so the outer ring radius varies between 1.95 and
            // 4.05 pixels.
            float pulse = 1.0F + 0.35F * Mth.m_14031_(time * 2.0F + i * 0.3F);

            if (drawOuter) ring(font, ch, seq, cursorX + wx, charY + wy, 3.0F * pulse, gOuter, italic, matrix, buffer);
            if (drawInner) ring(font, ch, seq, cursorX + wx, charY + wy, 2.0F * pulse, gInner, italic, matrix, buffer);
            if (drawStroke) {
                for (int d = 0; d < 8; d++)
                    glyph(font, ch, seq, cursorX + DX8[d] + wx, charY + DY8[d] + wy, s, italic, matrix, buffer);
            }
            // The fill is drawn last, so it sits on top. It is left unwarped so the readable glyph
            // only bobs.
            if (drawFill) glyph(font, ch, seq, cursorX, charY, f, italic, matrix, buffer);

            // The advance uses the unstyled character width even when drawing italic.
            cursorX += font.m_92895_(ch);
        }
    }

    /**
     * Characters below 128 reuse a cached String instead of allocating one per character per
     * frame.
     */
    private static String str(char c) {
        if (c < 128) {
            String s = ASCII_CH[c];
            if (s == null) {
                s = String.valueOf(c);
                ASCII_CH[c] = s;
            }
            return s;
        }
        return String.valueOf(c);
    }

    private static void ring(Font font, String ch, FormattedCharSequence seq,
                             float cx, float cy, float r, int color, boolean italic,
                             Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
        for (int d = 0; d < 8; d++)
            glyph(font, ch, seq, cx + DX8[d] * r, cy + DY8[d] * r, color, italic, matrix, buffer);
    }

    private static void glyph(Font font, String ch, FormattedCharSequence seq,
                              float x, float y, int color, boolean italic,
                              Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
        // Calls with too faint a color return here, matching the layer skips in draw.
        if ((color >>> 24) < 4) return;
        if (italic) {
            // This branch uses seq, which draw builds only when italic is set, so seq is never
            // null here. The packed light 0x00F000F0 is full brightness.
            font.m_272191_(seq, x, y, color, false, matrix, buffer,
                    Font.DisplayMode.NORMAL, 0, 0x00F000F0);
        } else {
            font.m_271703_(ch, x, y, color, false, matrix, buffer,
                    Font.DisplayMode.NORMAL, 0, 0x00F000F0);
        }
    }

    /**
     * The factor is clamped to 0..1 and the product truncated. For example, alpha 0x66 at factor
     * 0.5 gives 51.
     */
    private static int mulAlpha(int argb, float factor) {
        int a = (int) (((argb >>> 24) & 0xFF) * Mth.m_14036_(factor, 0.0F, 1.0F));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Each colour channel moves toward 255 by the fraction amt, and alpha is kept unchanged.
     */
    private static int whiten(int argb, float amt) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        r = r + (int) ((255 - r) * amt);
        g = g + (int) ((255 - g) * amt);
        b = b + (int) ((255 - b) * amt);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
