package com.talvelor.belowland.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.network.chat.Component;

/**
 * Shows the fake render/engine error sent by FakeRenderErrorEvent in the game's own alert window:
 * a title, the message and one button back to the game.
 */
public final class FakeErrorHandler {

    private FakeErrorHandler() {}

    public static void show(String message) {
        Minecraft mc = Minecraft.m_91087_();
        // The button closes the alert and returns straight to the game, not to any screen open
        // before it.
        mc.m_91152_(new AlertScreen(() -> mc.m_91152_(null), Component.m_237113_("Error"), Component.m_237113_(message)));
    }
}
