/*
 * Takes over the stock item-name overlay when the m_21205_ stack's item is a ProphetBladeItem and
 * draws the name with a wave animation. The Pre-event handler cancels the stock overlay, reads the
 * highlight timer through GuiAccessor, turns it into a fade factor, centres the text horizontally,
 * and hands it to WavyText along with the current pose matrix and the graphics buffer source.
 */
package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.tooltip.WavyText;
import com.talvelor.belowland.item.ProphetBladeItem;
import com.talvelor.belowland.mixin.GuiAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "belowland")
public final class ProphetBladeNameHud {

    @SubscribeEvent
    public static void onRenderItemName(RenderGuiOverlayEvent.Pre event) {
        if (event.getOverlay() != VanillaGuiOverlay.ITEM_NAME.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;
        if (!(player.m_21205_().m_41720_() instanceof ProphetBladeItem)) return;

        // suppress vanilla hotbar name — we draw our own
        event.setCanceled(true);
        // The stock overlay is already cancelled at this point, so once the timer reaches zero
        // nothing is drawn for this item.
        int timer = ((GuiAccessor) mc.f_91065_).belowland$getToolHighlightTimer();
        if (timer <= 0) return;

        // A timer of 10 or more gives full opacity; a timer of 5 gives 5*256/10/255 ≈ 0.50, and a
        // timer of 1 gives about 0.10.
        float fade = Mth.m_14036_(timer * 256f / 10f / 255f, 0f, 1f);
        GuiGraphics gg = event.getGuiGraphics();
        Font font = mc.f_91062_;
        String name = player.m_21205_().m_41786_().getString();
        float x = (gg.m_280182_() - font.m_92895_(name)) / 2f;
        float y = gg.m_280206_() - 59f;
        // The text moves 14 units lower when m_105205_ returns false.
        if (mc.f_91072_ != null && !mc.f_91072_.m_105205_()) y += 14f;

        // Wrapping the milliseconds at 100000 keeps the seconds value between 0 and 100, which a
        // float holds precisely, at the cost of one jump in the wave every 100 seconds.
        float time = (System.currentTimeMillis() % 100000L) / 1000f;
        MultiBufferSource.BufferSource buf = gg.m_280091_();
        WavyText.draw(font, name, x, y, gg.m_280168_().m_85850_().m_252922_(), buf,
                0xFFFFFFFF, 0xFF0E5C14, 0x4A1FA326, fade, time, false);
        buf.m_109911_();
    }
}
