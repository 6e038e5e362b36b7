/*
 * Draws Desolation's name line in a tooltip as animated wavy text: a white fill, an opaque
 * Desolation-colored outline and a translucent glow of the same color, animated from the wall
 * clock.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.client.item.DesolationColors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class DesolationNameClientTooltip implements ClientTooltipComponent {

    private final String name;

    public DesolationNameClientTooltip(DesolationNameTooltip data) {
        this.name = data.name();
    }

    @Override
    public int m_142103_() {
        // Fixed 12-pixel line height; drawing starts one pixel down, at y + 1, inside it.
        return 12;
    }

    @Override
    public int m_142069_(Font font) {
        return font.m_92895_(name);
    }

    @Override
    public void m_142440_(Font font, int x, int y, Matrix4f matrix,
                           MultiBufferSource.BufferSource buffer) {
        // Taking the clock modulo 100000 ms keeps time between 0 and just under 100 seconds, which
        // keeps float precision fine.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;
        int outline = DesolationColors.argb(255);
        int glow = DesolationColors.argb(102);
        WavyText.draw(font, name, x, y + 1, matrix, buffer,
                0xFFFFFFFF, outline, glow,
                1.0F, time, false, false);
    }
}
