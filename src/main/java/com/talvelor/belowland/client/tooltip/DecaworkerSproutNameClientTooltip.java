package com.talvelor.belowland.client.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/**
 * Client side of the sprout name tooltip; the layout is taken from DecaworkerSproutNameRender.
 */
public class DecaworkerSproutNameClientTooltip implements ClientTooltipComponent {

    private final String name;

    public DecaworkerSproutNameClientTooltip(DecaworkerSproutNameTooltip data) {
        this.name = data.name();
    }

    @Override
    public int m_142103_() {
        return DecaworkerSproutNameRender.height();
    }

    @Override
    public int m_142069_(Font font) {
        // Name, gap and tag, plus room for the one-pixel offset used when drawing.
        return DecaworkerSproutNameRender.width(font, name) + 2;
    }

    @Override
    public void m_142440_(Font font, int mouseX, int mouseY, Matrix4f matrix,
                           MultiBufferSource.BufferSource buffer) {
        // Unused — everything is drawn in m_183452_.
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics graphics) {
        // Shifted one pixel right, matching the extra width.
        DecaworkerSproutNameRender.draw(graphics, font, name, x + 1, y, 1.0F);
    }
}
