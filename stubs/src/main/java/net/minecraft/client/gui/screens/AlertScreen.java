// Stand-in for Minecraft 1.20.1: AlertScreen, a title, a message and one button that runs the callback.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Draws the message as one centred line, where Minecraft wraps it over several lines under the
 * title.
 */
public class AlertScreen extends Screen {
    private final Runnable callback;
    private final Component messageText;

    public AlertScreen(Runnable callback, Component title, Component messageText) {
        super(title);
        this.callback = callback;
        this.messageText = messageText;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(CommonComponents.f_130660_, b -> callback.run()).m_252987_(f_96543_ / 2 - 100, f_96544_ / 6 + 168, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        g.m_280653_(f_96547_, messageText, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return false; }
}
