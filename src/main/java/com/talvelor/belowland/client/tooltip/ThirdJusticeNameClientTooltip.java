/*
 * Renders an item tooltip's name line: the name is drawn through WavyText in the shared name
 * colors, and a fixed tag word follows after a gap. Each tag letter pulses between black and dark
 * red and jitters by under half a pixel. All animation is derived from the wall clock on each
 * render call, so no per-frame state is kept. The reported width must stay equal to name width
 * plus GAP plus tag width, or the tag overflows the tooltip box.
 */
package com.talvelor.belowland.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class ThirdJusticeNameClientTooltip implements ClientTooltipComponent {
    private static final String TAG = "EXPERIMENTAL";
    private static final int GAP = 6;

    private static final int FLASH_DARK = 0xFF700000;
    private static final int FLASH_BLACK = 0xFF000000;
    private static final float FLASH_SPEED = 4.0F;
    private static final float FLASH_LETTER_PHASE = 0.55F;

    private static final float SHAKE = 0.3F;

    private final String name;

    public ThirdJusticeNameClientTooltip(ThirdJusticeNameTooltip data) {
        this.name = data.name();
    }

    @Override public int m_142103_() { return 12; }
    /**
     * The sum matches where the render pass starts the tag (cursorX = x + name width + GAP), so
     * the box exactly fits both parts.
     */
    @Override public int m_142069_(Font font) {
        return font.m_92895_(this.name) + GAP + font.m_92895_(TAG);
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
        // Milliseconds are wrapped at 100000 and then divided, giving seconds in 0 to 99.999. This
        // keeps the float arguments to the sine calls small, at the cost of a jump every 100
        // seconds.
        float time = (System.currentTimeMillis() % 100_000L) / 1000.0F;
        WavyText.draw(font, this.name, x, y + 1, matrix, buffer,
                ThirdJusticeTooltipEvents.NAME_FILL, ThirdJusticeTooltipEvents.NAME_STROKE, ThirdJusticeTooltipEvents.NAME_GLOW,
                1.0F, time, false);

        float cursorX = x + font.m_92895_(this.name) + GAP;
        for (int i = 0; i < TAG.length(); i++) {
            String ch = String.valueOf(TAG.charAt(i));
            // The sine is mapped from -1..1 to 0..1, and each letter is offset by 0.55 rad so the
            // pulse ripples along the word. For example, at flash 0.5, lerp gives red (0x70 * 0.5)
            // = 56, which is 0x38.
            float flash = (Mth.m_14031_(time * FLASH_SPEED + i * FLASH_LETTER_PHASE) + 1.0F) * 0.5F;
            int color = lerp(FLASH_BLACK, FLASH_DARK, flash);
            // Two sines at unrelated frequencies are summed to give an irregular shake. The peak
            // offset on each axis is 0.3 + 0.18 = 0.48 pixels.
            float jx = Mth.m_14031_(time * 41.0F + i * 1.7F) * SHAKE
                    + Mth.m_14031_(time * 67.0F + i) * (SHAKE * 0.6F);
            float jy = Mth.m_14089_(time * 53.0F + i * 2.3F) * SHAKE
                    + Mth.m_14031_(time * 89.0F + i) * (SHAKE * 0.6F);
            font.m_271703_(ch, cursorX + jx, y + 1 + jy, color, false, matrix, buffer,
                    Font.DisplayMode.NORMAL, 0, 0x00F000F0);
            cursorX += font.m_92895_(ch);
        }
    }

    /**
     * Each ARGB channel is interpolated separately with rounding. For t in 0..1, every channel
     * stays within its two endpoints, so no channel bleeds into another.
     */
    private static int lerp(int a, int b, float t) {
        int aa = (a >>> 24) & 0xFF, ar = (a >>> 16) & 0xFF, ag = (a >>> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >>> 16) & 0xFF, bg = (b >>> 8) & 0xFF, bb = b & 0xFF;
        int oa = aa + Math.round((ba - aa) * t);
        int or = ar + Math.round((br - ar) * t);
        int og = ag + Math.round((bg - ag) * t);
        int ob = ab + Math.round((bb - ab) * t);
        return (oa << 24) | (or << 16) | (og << 8) | ob;
    }
}
