/*
 * Draws a full-screen white flash over the GUI once a Kolossos in the oak hallways reaches state
 * 8. Each GUI render looks for such an entity, remembers its UUID and the time it was first seen,
 * and turns the elapsed milliseconds into an alpha through curveAlpha. The two static fields carry
 * that timing between frames; leaving the dimension or losing the entity clears them.
 */
package com.talvelor.belowland.client.dimension;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.KolossosEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Defeat-flash overlay for the oak hallways: when a Kolossos enters
 * state 8, waits {@link #PRE_FLASH_DELAY_MS} and then shows a white
 * flash that fades out over {@link #FADE_OUT_MS}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class KolossosDefeatOverlay {

    private static final long PRE_FLASH_DELAY_MS = 5000L;
    private static final long FADE_OUT_MS = 800L;
    /**
     * 5000 + 800 = 5800 ms from first sighting until the overlay stops drawing.
     */
    private static final long TOTAL_DURATION_MS = PRE_FLASH_DELAY_MS + FADE_OUT_MS;

    private static UUID trackedId = null;
    private static long defeatStartMs = -1L;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        if (!mc.f_91073_.m_46472_().equals(ModDimensions.OAKHALLWAYS)) {
            trackedId = null;
            defeatStartMs = -1L;
            return;
        }

        KolossosEntity defeated = findDefeatedKolossos(mc);
        if (defeated == null) {
            if (trackedId != null) { trackedId = null; defeatStartMs = -1L; }
            return;
        }

        // A different UUID restarts the clock, but the same one keeps its start time, so after
        // 5800 ms nothing is drawn again while that entity stays in state 8.
        if (!defeated.m_20148_().equals(trackedId)) {
            trackedId = defeated.m_20148_();
            defeatStartMs = System.currentTimeMillis();
        }

        long elapsed = System.currentTimeMillis() - defeatStartMs;
        if (elapsed >= TOTAL_DURATION_MS) return;

        double alpha = curveAlpha(elapsed);
        if (alpha <= 0.0) return;  // pre-delay, nothing to show

        // For elapsed 5400, t = 400, progress 0.5 and alpha 0.75, so 0.75 × 255 = 191.25 rounds to
        // 191 (0xBF).
        int alphaInt = (int) Math.round(alpha * 255.0) & 0xFF;
        // Alpha fills the top byte over white RGB, giving ARGB such as 0xBFFFFFFF.
        int color = (alphaInt << 24) | 0x00FFFFFF;

        GuiGraphics gui = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        gui.m_280509_(0, 0, w, h, color);
    }

    private static KolossosEntity findDefeatedKolossos(Minecraft mc) {
        for (Entity e : mc.f_91073_.m_104735_()) {
            // If several match, the first one in iteration order wins.
            if (e instanceof KolossosEntity k && k.getState() == 8) {
                return k;
            }
        }
        return null;
    }

    private static double curveAlpha(long elapsed) {
        if (elapsed < PRE_FLASH_DELAY_MS) return 0.0;
        long t = elapsed - PRE_FLASH_DELAY_MS;
        if (t >= FADE_OUT_MS) return 0.0;
        double progress = (double) t / (double) FADE_OUT_MS;
        double a = 1.0 - progress * progress;
        return Math.max(0.0, a);
    }
}
