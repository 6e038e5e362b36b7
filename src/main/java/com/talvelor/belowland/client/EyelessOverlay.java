/*
 * Draws The Eyeless as an animated HUD sprite, but only in the bedrock maze. setState stores the
 * phase and a normalized screen position in static fields that render reads each frame. Each real
 * phase change restamps phaseT0, which drives both the fade-in and frame selection. The sheet's
 * row 0 is a looping idle animation, and row 1 is an attack animation that plays once.
 */
package com.talvelor.belowland.client;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.eyeless.EyelessPhase;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side rendering of The Eyeless as an animated GUI sprite.
 */
@OnlyIn(Dist.CLIENT)
public final class EyelessOverlay {

    private static boolean wasInMaze = false;

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("belowland", "textures/gui/eyeless.png");

    private static final int FRAME_W      = 100;
    private static final int FRAME_H      = 100;
    private static final int IDLE_FRAMES  = 5;
    private static final int ATTACK_FRAMES = 4;
    /**
     * The sheet is 500x200: five idle frames span the full width, and the attack row uses only its
     * first four columns.
     */
    private static final int SHEET_W      = FRAME_W * IDLE_FRAMES;
    private static final int SHEET_H      = FRAME_H * 2;
    private static final int IDLE_FPS     = 8;
    private static final int ATTACK_FPS   = 12;
    private static final int RENDER_SIZE  = 90;

    private static EyelessPhase current = EyelessPhase.DORMANT;
    private static float posX = 0.5f;
    private static float posY = 0.5f;
    private static long  phaseT0 = 0L;

    /** Updates the phase and the normalized screen position. */
    public static void setState(EyelessPhase phase, float x, float y) {
        EyelessPhase old = current;
        // The clock restarts only on a real phase change, so repeated calls with the same phase
        // move the sprite without restarting its fade or animation.
        if (phase != current) phaseT0 = System.currentTimeMillis();
        current = phase;
        posX = x;
        posY = y;

        // Play global sound once when Eyeless first appears (DORMANT→IDLE).
        if (old == EyelessPhase.DORMANT && phase == EyelessPhase.IDLE) {
            Minecraft mc = Minecraft.m_91087_();
            // The sound plays only when a player exists and is already in the maze dimension.
            if (mc.f_91074_ != null && mc.f_91074_.m_9236_().m_46472_().equals(ModDimensions.BEDROCK_MAZE)) {
                mc.m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(
                                ModSounds.EYELESS_SOUND.get(), 1.0F, 1.0F
                        )
                );
            }
        }
    }

    public static void render(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ == null) return;
        // Only render inside the bedrock maze.
        if (!mc.f_91074_.m_9236_().m_46472_().equals(ModDimensions.BEDROCK_MAZE)) return;
        if (current == EyelessPhase.DORMANT) return;

        long elapsed = System.currentTimeMillis() - phaseT0;
        float alpha = 1f;

        // Only IDLE fades in, over 250 ms: at 125 ms alpha is 0.5. The attack phase is drawn fully
        // opaque at once.
        if (current == EyelessPhase.IDLE && elapsed < 250) {
            alpha = elapsed / 250f;
        }

        int row, frame;
        if (current == EyelessPhase.IDLE) {
            row   = 0;
            // Multiplying before dividing keeps integer precision. At 700 ms, 700*8/1000 = 5, and
            // 5 % 5 = 0, so the loop wraps to frame 0.
            frame = (int) ((elapsed * IDLE_FPS / 1000) % IDLE_FRAMES);
        } else {
            row   = 1;
            int frames = (int) (elapsed * ATTACK_FPS / 1000);
            // The attack plays once and holds its last frame. At 200 ms it shows frame 2, and at
            // 500 ms the count of 6 clamps to 3.
            frame = Math.min(frames, ATTACK_FRAMES - 1);
        }

        int u = frame * FRAME_W;
        int v = row   * FRAME_H;

        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();
        // Scaling by screen size minus sprite size keeps the sprite fully on screen. With width
        // 480 and posX 0.5, x = round(0.5*390) = 195.
        int x  = Math.round(posX * (sw - RENDER_SIZE));
        int y  = Math.round(posY * (sh - RENDER_SIZE));

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        g.m_280411_(TEXTURE, x, y, RENDER_SIZE, RENDER_SIZE, u, v, FRAME_W, FRAME_H, SHEET_W, SHEET_H);
        // Restores opaque white so GUI elements drawn afterwards are not tinted by this alpha.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }
}
