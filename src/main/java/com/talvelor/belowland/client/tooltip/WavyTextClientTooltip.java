/*
 * Renders a WavyTextTooltip line. It copies the colors and italic flag, caches the flattened
 * string for per-character drawing, and draws it at full alpha with wave animation each frame. The
 * width comes from the styled component, and the height is fixed at 12.
 */
package com.talvelor.belowland.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class WavyTextClientTooltip implements ClientTooltipComponent {

    private final Component text;
    private final String plain;
    private final int fillColor;
    private final int strokeColor;
    private final int glowColor;
    private final boolean italic;

    public WavyTextClientTooltip(WavyTextTooltip data) {
        this.text = data.text();
        this.plain = data.text().getString();
        this.fillColor = data.fillColor();
        this.strokeColor = data.strokeColor();
        this.glowColor = data.glowColor();
        this.italic = data.italic();
    }

    @Override public int m_142103_() { return 12; }
    @Override public int m_142069_(Font font) { return font.m_92852_(this.text); }

    @Override
    public void m_142440_(Font font, int x, int y,
                          Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
        // This uses the same clock formula as the name renderer, so both lines animate in step.
        float time = (System.currentTimeMillis() % 100_000L) / 1000.0F;
        WavyText.draw(font, this.plain, x, y + 1, matrix, buffer,
                this.fillColor, this.strokeColor, this.glowColor, 1.0F, time, this.italic);
    }
}
