/*
 * Covers the whole screen with opaque black (ARGB 0xFF000000) in both overridden render hooks, and
 * because neither calls the parent, none of the loading screen's own drawing appears.
 */
package com.talvelor.belowland.client.dimension;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;

public class BlackLoadingScreen extends ReceivingLevelScreen {

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
    }
}
