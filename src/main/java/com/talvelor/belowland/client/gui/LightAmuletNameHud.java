/*
 * When the main-hand stack is a LightAmuletItem, this handler cancels the vanilla held-item name
 * overlay and draws the name itself through WavyText in the amulet's yellow-green palette. The
 * text fades out with the GUI's tool highlight timer, which it reads through GuiAccessor.
 */
package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.tooltip.WavyText;
import com.talvelor.belowland.item.LightAmuletItem;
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

/**
 * Render the light amulet's held-item name with the shared
 * {@link WavyText} effect — same approach as the infected hook, just with
 * its own palette.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class LightAmuletNameHud {

    @SubscribeEvent
    public static void onRenderItemName(RenderGuiOverlayEvent.Pre event) {
        // Every other overlay passes through untouched; only the held-item name slot is
        // intercepted.
        if (event.getOverlay() != VanillaGuiOverlay.ITEM_NAME.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        if (!(player.m_21205_().m_41720_() instanceof LightAmuletItem)) return;

        // Cancelling comes before the timer check, so vanilla's name stays hidden even after the
        // timer runs out and nothing is drawn.
        event.setCanceled(true);

        int timer = ((GuiAccessor) mc.f_91065_).belowland$getToolHighlightTimer();
        if (timer <= 0) return;

        // A timer of 10 gives 2560/10/255 ≈ 1.0, and a timer of 5 gives 128/255 ≈ 0.5; anything
        // above 10 clamps to 1.
        float alpha = Mth.m_14036_(timer * 256.0F / 10.0F / 255.0F, 0.0F, 1.0F);

        GuiGraphics gg = event.getGuiGraphics();
        Font font = mc.f_91062_;
        String name = player.m_21205_().m_41786_().getString();

        float x = (gg.m_280182_() - font.m_92895_(name)) / 2.0F;
        float y = gg.m_280206_() - 59;
        // When m_105205_ is false, the name moves 14 pixels lower.
        if (mc.f_91072_ != null && !mc.f_91072_.m_105205_()) y += 14;

        // Wrapping at 100000 ms keeps the seconds value below 100, so float precision holds for
        // the wave phase.
        float time = (System.currentTimeMillis() % 100000L) / 1000.0F;

        MultiBufferSource.BufferSource buffer = gg.m_280091_();
        WavyText.draw(
                font,
                name,
                x,
                y,
                gg.m_280168_().m_85850_().m_252922_(),
                buffer,
                0xFF000000,
                // base colour
                0xFFCDD742,
                // glint colour
                0x66CDD742,
                alpha,
                time,
                false);
        // Flushes the buffered glyphs so they draw now, inside this overlay's pass.
        buffer.m_109911_();
    }
}
