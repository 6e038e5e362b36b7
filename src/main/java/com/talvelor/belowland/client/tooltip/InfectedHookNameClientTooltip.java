package com.talvelor.belowland.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Renders the Infected Hook's wavy name followed by a flashing, shaking
 * "EXPERIMENTAL" tag.
 */
public class InfectedHookNameClientTooltip implements ClientTooltipComponent {
    private static final String TAG = "EXPERIMENTAL";
    private static final int GAP = 6;

    private static final int FLASH_DARK  = 0xFF700000; // #700000
    private static final int FLASH_BLACK = 0xFF000000; // endpoint black

    // Flash cycle: 1 full cycle takes Mth.TAU / FLASH_SPEED seconds. At 4.0 that's
    // ~1.57 s.
    private static final float FLASH_SPEED = 4.0f;
    // Phase offset between consecutive letters, so the word reads as a rolling
    // glow band rather than letters in lockstep.
    private static final float FLASH_LETTER_PHASE = 0.55f;

    // ----- Shake tuning -----
    // Amplitude of the main shake term on either axis, in GUI pixels.
    private static final float SHAKE = 0.30f;

    private final String name;

    public InfectedHookNameClientTooltip(InfectedHookNameTooltip data) {
        this.name = data.name();
    }

    @Override
    public int m_142103_() {
        // Fixed height of 12 px leaves room for the one-pixel downward offset and for the shake.
        return 12;
    }

    @Override
    public int m_142069_(Font font) {
        // Width uses unjittered glyph widths; the 0.3 px shake can spill slightly past this edge.
        return font.m_92895_(name) + GAP + font.m_92895_(TAG);
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
        // Wrapping at 100 s keeps the float seconds small enough to stay precise; the animation
        // jumps once per wrap.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0f;

        // Base name uses the standard wavy text utility
        WavyText.draw(font, name, x, y + 1, matrix, buffer,
                InfectedHookTooltipEvents.NAME_FILL,
                InfectedHookTooltipEvents.NAME_STROKE,
                InfectedHookTooltipEvents.NAME_GLOW,
                1.0f, time, false);

        float cursorX = x + font.m_92895_(name) + GAP;
        for (int i = 0; i < TAG.length(); i++) {
            String ch = String.valueOf(TAG.charAt(i));

            // Per-character color flash between dark red and black
            float mix = 0.5f + 0.5f * Mth.m_14031_(time * FLASH_SPEED + i * FLASH_LETTER_PHASE);
            int color = lerp(FLASH_BLACK, FLASH_DARK, mix);

            // Per-letter jitter (two frequencies, offset by index for uncorrelated motion)
            // Very high frequencies makes the buzzing look sharper than just "moving up and down"
            float jx = Mth.m_14031_(time * 41.0f + i * 1.7f) * SHAKE + Mth.m_14031_(time * 67.0f + i) * (SHAKE * 0.6f);
            float jy = Mth.m_14089_(time * 53.0f + i * 2.3f) * SHAKE + Mth.m_14031_(time * 89.0f + i) * (SHAKE * 0.6f);

            // Full-bright packed light 0xF000F0 keeps the tag's color unaffected by world
            // lighting.
            font.m_271703_(ch, cursorX + jx, y + 1 + jy, color, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            // The cursor advances by the plain glyph width, so the jitter never accumulates from
            // letter to letter.
            cursorX += font.m_92895_(ch);
        }
    }

    /**
     * Each ARGB channel is blended separately; t is expected in 0..1, so results stay within
     * 0..255 per channel.
     */
    private static int lerp(int a, int b, float t) {
        int aa = (a >>> 24) & 0xFF, ar = (a >>> 16) & 0xFF, ag = (a >>> 8) & 0xFF, ab =  a        & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >>> 16) & 0xFF, bg = (b >>> 8) & 0xFF, bb =  b        & 0xFF;
        int oa = aa + Math.round((ba - aa) * t);
        int or = ar + Math.round((br - ar) * t);
        int og = ag + Math.round((bg - ag) * t);
        int ob = ab + Math.round((bb - ab) * t);
        return (oa << 24) | (or << 16) | (og << 8) | ob;
    }
}
