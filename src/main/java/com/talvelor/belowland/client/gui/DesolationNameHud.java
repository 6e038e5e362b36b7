/*
 * Draws the name of a DesolationItem in the item-name slot with WavyText, following the same
 * pattern as the sprout name HUD. The timer read through GuiAccessor sets the fade alpha, the text
 * is centred above the bottom of the screen, and a wall-clock time value animates the wave.
 */
package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.item.DesolationColors;
import com.talvelor.belowland.client.tooltip.WavyText;
import com.talvelor.belowland.item.DesolationItem;
import com.talvelor.belowland.mixin.GuiAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces the vanilla held-item name with wavy text while holding {@link DesolationItem}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class DesolationNameHud {

    @SubscribeEvent
    public static void onRenderItemName(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.ITEM_NAME.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        if (!(player.m_21205_().m_41720_() instanceof DesolationItem)) return;

        // Cancelled before the timer check, so at timer 0 neither this nor the standard name
        // appears.
        event.setCanceled(true);

        int timer = ((GuiAccessor) mc.f_91065_).belowland$getToolHighlightTimer();
        if (timer <= 0) return;

        float alpha = Mth.m_14036_((float) (timer * 256.0F / 10.0F) / 255.0F, 0.0F, 1.0F);
        GuiGraphics gg = event.getGuiGraphics();
        Font font = mc.f_91062_;

        Component name = player.m_21205_().m_41786_();
        String text = name.getString();
        // Kept as a float so an odd leftover width centres on a half pixel, e.g. screen 427 and
        // text 100 give x = 163.5.
        float x = (gg.m_280182_() - font.m_92895_(text)) / 2f;
        float y = gg.m_280206_() - 59f;
        if (mc.f_91072_ != null && !mc.f_91072_.m_105205_()) {
            y += 14f;
        }

        // Milliseconds wrap at 100 000 before division, which keeps time in 0..100 s so float
        // precision stays fine; the wave jumps once every 100 s.
        float time = (System.currentTimeMillis() % 100_000L) / 1000f;
        int outline = DesolationColors.argb(255);
        int glow = DesolationColors.argb(102);

        MultiBufferSource.BufferSource buf = gg.m_280091_();
        WavyText.draw(font, text, x, y, gg.m_280168_().m_85850_().m_252922_(),
                buf, 0xFFFFFFFF, outline, glow, alpha, time, false, false);
        buf.m_109911_();
    }
}
