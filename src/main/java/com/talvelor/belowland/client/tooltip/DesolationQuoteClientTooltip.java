/*
 * Draws Desolation's quote line as wavy text with the colors reversed from the name: a
 * Desolation-colored fill, a near-black opaque outline and a fainter glow (alpha 64 against the
 * name's 102), with both final flags true instead of false.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.client.item.DesolationColors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class DesolationQuoteClientTooltip implements ClientTooltipComponent {

    private final String text;

    public DesolationQuoteClientTooltip(DesolationQuoteTooltip data) {
        this.text = data.text();
    }

    @Override
    public int m_142103_() {
        return 12;
    }

    @Override
    public int m_142069_(Font font) {
        // The font's plain width of the text, with no extra margin for outline or glow.
        return font.m_92895_(text);
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix,
                           MultiBufferSource.BufferSource buffer) {
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;
        int fill = DesolationColors.argb(255);
        int glow = DesolationColors.argb(64);
        WavyText.draw(font, text, x, y + 1, matrix, buffer,
                fill, 0xFF101010, glow,
                1.0F, time, true, true);
    }
}
