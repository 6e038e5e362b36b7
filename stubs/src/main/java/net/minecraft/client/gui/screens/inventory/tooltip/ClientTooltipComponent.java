// Stand-in for Minecraft 1.20.1: ClientTooltipComponent, one drawable part of an item tooltip (drawing does nothing).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public interface ClientTooltipComponent {
    int m_142103_();

    int m_142069_(Font font);

    default void m_142440_(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource buffers) {}

    default void m_183452_(Font font, int x, int y, GuiGraphics g) {}
}
