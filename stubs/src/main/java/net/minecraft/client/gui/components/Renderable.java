// Stand-in for Minecraft 1.20.1: Renderable, something a screen draws each frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
