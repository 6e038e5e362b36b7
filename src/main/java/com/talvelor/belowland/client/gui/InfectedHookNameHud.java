package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.tooltip.WavyText;
import com.talvelor.belowland.item.InfectedHookItem;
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
 * Render the infected hook's held-item name with the shared {@link WavyText}
 * effect instead of the vanilla white HUD name.
 *
 * Hooks into {@code RenderGuiOverlayEvent.Pre} for
 * {@code VanillaGuiOverlay.ITEM_NAME}, cancels vanilla when the held stack
 * is an InfectedHookItem, and draws the wavy name itself.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class InfectedHookNameHud {

    @SubscribeEvent
    public static void onRenderItemName(RenderGuiOverlayEvent.Pre event) {
        // Only the held-item-name overlay is handled; every other overlay passes through
        // untouched.
        if (event.getOverlay() != VanillaGuiOverlay.ITEM_NAME.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        if (!(player.m_21205_().m_41720_() instanceof InfectedHookItem)) return;

        // Suppress vanilla's plain-white name; we draw our own.
        event.setCanceled(true);

        // The vanilla name is already cancelled here, so a zero timer hides the name entirely
        // rather than showing vanilla's.
        int timer = ((GuiAccessor) mc.f_91065_).belowland$getToolHighlightTimer();
        if (timer <= 0) return;

        // alpha = clamp(timer * 256/10 / 255, 0, 1).
        float alpha = Mth.m_14036_(timer * 256.0F / 10.0F / 255.0F, 0.0F, 1.0F);

        GuiGraphics gg = event.getGuiGraphics();
        Font font = mc.f_91062_;
        String name = player.m_21205_().m_41786_().getString();

        float x = (gg.m_280182_() - font.m_92895_(name)) / 2.0F;
        // Same 59-pixel offset above the bottom that the vanilla item name uses.
        float y = gg.m_280206_() - 59;
        // Game modes without health bars (creative/spectator) – shift down.
        if (mc.f_91072_ != null && !mc.f_91072_.m_105205_()) y += 14;

        // Wrapped at 100 seconds so the float time keeps enough precision for a smooth wave.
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
                0xFFFFFFFF,
                0x40FFFFFF,
                alpha,
                time,
                false);
        // Flushes the batched text right away so it draws before the later HUD layers.
        buffer.m_109911_();
    }
}
