/*
 * Replaces the held-item name overlay whenever the player's item is a DecaworkerSproutItem. It
 * cancels the standard ITEM_NAME overlay, reads the highlight timer through GuiAccessor, turns
 * that timer into a fade alpha, centres the text and hands it to
 * DecaworkerSproutNameRender.drawName.
 */
package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.tooltip.DecaworkerSproutNameRender;
import com.talvelor.belowland.item.DecaworkerSproutItem;
import com.talvelor.belowland.mixin.GuiAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class DecaworkerSproutNameHud {

    @SubscribeEvent
    public static void onRenderItemName(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.ITEM_NAME.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        if (!(player.m_21205_().m_41720_() instanceof DecaworkerSproutItem)) return;

        // Cancelling happens before the timer check, so once the timer reaches 0 neither this nor
        // the standard name is drawn.
        event.setCanceled(true);

        int timer = ((GuiAccessor) mc.f_91065_).belowland$getToolHighlightTimer();
        if (timer <= 0) return;

        // Alpha is timer*25.6/255 clamped to 0..1: timer 5 gives 128/255 ≈ 0.50, and timer 10 or
        // more gives 1.
        float alpha = Mth.m_14036_((float) (timer * 256.0F / 10.0F) / 255.0F, 0.0F, 1.0F);
        GuiGraphics gg = event.getGuiGraphics();
        Font font = mc.f_91062_;

        Component name = player.m_21205_().m_41786_();
        String text = name.getString();
        // Integer division floors the centre, so an odd leftover width shifts the name half a
        // pixel left.
        int x = (gg.m_280182_() - font.m_92895_(text)) / 2;
        int y = gg.m_280206_() - 59;
        if (mc.f_91072_ != null && !mc.f_91072_.m_105205_()) {
            y += 14;
        }

        DecaworkerSproutNameRender.drawName(gg, font, text, x, y, alpha);
        gg.m_280262_();
    }
}
