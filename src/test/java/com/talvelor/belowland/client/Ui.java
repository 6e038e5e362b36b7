package com.talvelor.belowland.client;

import com.talvelor.belowland.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;

/** The player's mouse on the open screen. */
public final class Ui {
    private Ui() {}

    /** The open screen's widget whose text holds label; fails when there is none. */
    public static AbstractWidget widget(String label) {
        for (GuiEventListener l : Game.client().f_91080_.m_6702_()) {
            if (l instanceof AbstractWidget w && w.m_6035_().getString().contains(label)) return w;
        }
        throw new AssertionError("no '" + label + "' on " + Game.client().f_91080_);
    }

    /** A left click in the middle of that widget, as the mouse handler delivers it. */
    public static void click(String label) {
        AbstractWidget w = widget(label);
        Minecraft.m_91087_().mouseClicked(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
    }
}
