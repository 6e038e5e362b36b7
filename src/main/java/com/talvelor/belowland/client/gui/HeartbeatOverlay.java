/*
 * Each GUI render reads the closest Kolossos distance, maps it to a target opacity and a frame
 * rate, eases the stored opacity toward that target and advances a looping six-frame counter. It
 * then draws the current frame scaled down and centred above the hotbar. The animation state lives
 * in static fields that persist between calls, and it is reset whenever the player is outside the
 * dimension.
 */
package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.sound.KolossosTerrorHandler;
import com.talvelor.belowland.dimension.ModDimensions;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * GUI overlay that plays an animated heartbeat sprite above the hotbar in the Oak Hallways.
 * It fades in and beats faster the closer the nearest Kolossos is, as reported by
 * {@link KolossosTerrorHandler}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HeartbeatOverlay {

    private HeartbeatOverlay() {}

    // spritesheet with 6 frames laid out in a row
    private static final ResourceLocation SHEET = new ResourceLocation("belowland", "textures/gui/heartbeatindicatorsheet.png");

    private static final int FRAME_W = 100;
    private static final int FRAME_H = 100;
    private static final int SHEET_W = 600;
    private static final int SHEET_H = 100;
    private static final int FRAMES = 6;

    // drawn at 50 x 50 px
    private static final float SCALE = 0.5f;
    private static final int DRAW_W = (int)(FRAME_W * SCALE);
    private static final int DRAW_H = (int)(FRAME_H * SCALE);

    // vertical placement: just above the hotbar
    private static final int GAP_ABOVE_HOTBAR = 4;
    private static final int HOTBAR_HEIGHT = 22;

    // animation state persists across frames
    private static float frameProgress = 0f;
    private static float currentAlpha = 0f;
    /**
     * Zero means there is no previous timestamp, so the first drawn call does not advance the
     * animation.
     */
    private static long lastNanoTime = 0L;

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // Render above the vanilla hotbar.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "kolossos_heartbeat", HeartbeatOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91066_.f_92062_) return; // hide with F1
        if (!mc.f_91073_.m_46472_().equals(ModDimensions.OAKHALLWAYS)) {
            currentAlpha = 0f;
            frameProgress = 0f;
            return; // only inside the Oak Hallways
        }

        double bestDist = KolossosTerrorHandler.closestKolossosDistance();
        float targetAlpha;
        float fps;
        if (bestDist > 200.0) {
            targetAlpha = 0f;
            fps = 0f;
        } else if (bestDist > 120.0) {
            // Opacity is (200 - d) / 20, clamped to 0..1. For example, d = 190 gives 0.5, and
            // anything from 180 down to 120 is fully opaque.
            targetAlpha = clamp01((float)((200.0 - bestDist) / 20.0));
            fps = 8f;
        } else {
            targetAlpha = 1f;
            fps = bestDist > 100.0 ? 10f : 14f;
        }

        // This closes 12% of the remaining gap per call, so the fade speed depends on the frame
        // rate. The snap below stops an endless approach toward the target.
        currentAlpha += (targetAlpha - currentAlpha) * 0.12f;
        if (Math.abs(currentAlpha - targetAlpha) < 0.002f) currentAlpha = targetAlpha;
        // This path returns before the timestamp is updated, so the first delta after reappearing
        // can be stale. The half-second guard below drops it.
        if (currentAlpha < 0.01f) {
            frameProgress = 0f;
            return;
        }

        long now = System.nanoTime();
        if (lastNanoTime != 0L && fps > 0f) {
            float dtSec = (now - lastNanoTime) / 1_000_000_000f;
            // Long gaps such as pauses or hidden stretches are skipped rather than jumping the
            // animation ahead.
            if (dtSec < 0.5f) {
                frameProgress += fps * dtSec;
                while (frameProgress >= FRAMES) frameProgress -= FRAMES;
            }
        }
        lastNanoTime = now;

        int frame = (int) frameProgress;
        // This guards against float drift leaving the index outside 0..5.
        if (frame < 0) frame = 0;
        if (frame >= FRAMES) frame = FRAMES - 1;

        int x = (screenWidth - DRAW_W) / 2;
        // The sprite sits 4 px above the 22 px hotbar. On a 240 px tall screen that is y = 240 -
        // 22 - 50 - 4 = 164.
        int y = screenHeight - HOTBAR_HEIGHT - DRAW_H - GAP_ABOVE_HOTBAR;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, currentAlpha);
        // The source u is frame * 100, which picks one 100x100 cell of the 600x100 sheet, and that
        // cell is drawn into 50x50.
        g.m_280411_(SHEET, x, y, DRAW_W, DRAW_H, frame * FRAME_W, 0, FRAME_W, FRAME_H, SHEET_W, SHEET_H);
        // The shader colour is reset so that later GUI draws are not faded by this alpha.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private static float clamp01(float v) { return Math.max(0f, Math.min(1f, v)); }
}
