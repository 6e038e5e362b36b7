package com.talvelor.belowland.client.event;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Shows the fake render/engine error sent by FakeRenderErrorEvent: the message lands in the
 * player's chat in red, the way the game reports its own errors there.
 */
public final class FakeErrorHandler {

    private FakeErrorHandler() {}

    public static void show(String message) {
        Minecraft mc = Minecraft.m_91087_();
        // No HUD yet (still loading) means there is no chat to write into; the error is dropped.
        if (mc.f_91065_ == null) return;
        mc.f_91065_.m_93076_().m_93785_(Component.m_237113_(message).m_130940_(ChatFormatting.RED));
    }
}
