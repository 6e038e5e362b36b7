/*
 * Runs the transition from static state shared by three entry points. trigger() stamps a
 * nanosecond start time and arms warpPending, onClientTick checks the world's dimension key at
 * each tick end to play the warp sound once, and render maps elapsed time to a white alpha and a
 * reveal progress. During the reveal, each frame copies the main framebuffer into an off-screen
 * capture, covers the screen with white, then blits the capture back through 390 jittered squares.
 * The capture target is created lazily, rebuilt on resize and released when the timeline ends.
 */
package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.entity.ModSounds;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.opengl.GL30;

/**
 * Desolation transition (4.5s total): the screen fades to white, holds,
 * then the current scene reappears through a grid of growing dot windows.
 * A warp sound plays once the client's dimension changes after a trigger.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DesolationTransitionOverlay implements IGuiOverlay {

    public static final DesolationTransitionOverlay INSTANCE = new DesolationTransitionOverlay();

    // Timeline (seconds, relative to trigger).
    private static final double FADE_IN  = 0.30;  // white fades in
    private static final double HOLD     = 2.00;  // full white
    private static final double REVEAL   = 2.20;  // dot windows reveal the scene
    /**
     * Equals FADE_IN + HOLD + REVEAL, so the reveal starts at 2.3 s and rp reaches 1 exactly when
     * the overlay stops.
     */
    private static final double TOTAL    = 4.50;

    /**
     * Zero means idle, and render returns at once.
     */
    private static long startNanos = 0L;

    private static RenderTarget capture;
    private static int capW = -1, capH = -1;

    /** Set on trigger; cleared once the warp sound has played. */
    private static boolean warpPending = false;
    /**
     * Null while no world is loaded, so entering a world from none never counts as a warp.
     */
    private static ResourceKey<Level> lastDim = null;

    private static final int COLS = 26;
    private static final int ROWS = 15;
    private static final int DOTS = COLS * ROWS;
    /**
     * Per-dot home position as a 0..1 fraction of screen width or height, plus growth speed and
     * start delay, filled once below.
     */
    private static final float[] HOMEX = new float[DOTS];
    private static final float[] HOMEY = new float[DOTS];
    private static final float[] SPD   = new float[DOTS];
    private static final float[] DELAY = new float[DOTS];
    static {
        // Jittered grid with fixed seed so the dot layout is the same every time.
        Random r = new Random(48271L)
        ;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int i = row * COLS + col;
                // Cell centre plus up to ±0.2 cell of jitter; column 0 with no jitter gives 0.5/26
                // ≈ 0.019.
                HOMEX[i] = (col + 0.5f + (r.nextFloat() - 0.5f) * 0.4f) / COLS;
                HOMEY[i] = (row + 0.5f + (r.nextFloat() - 0.5f) * 0.4f) / ROWS;
                // Speed lies in 1.3..2.9 and delay in 0..0.4, so even the slowest dot (delay 0.4,
                // speed 1.3) is fully open by rp ≈ 0.4 + 0.6/1.3 ≈ 0.86.
                SPD[i]   = 1.3f + r.nextFloat() * 1.6f;
                DELAY[i] = r.nextFloat() * 0.4f;
            }
        }
    }

    private DesolationTransitionOverlay() {}

    public static void trigger() {
        if (Minecraft.m_91087_().f_91074_ == null) return;
        startNanos = System.nanoTime();
        warpPending = true;
    }

    /** End-of-tick dimension watcher: play the warp sound when the dimension changes. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) { lastDim = null; return; }
        ResourceKey<Level> dim =
                mc.f_91073_.m_46472_();
        if (dim != lastDim) {
            // Needs both an armed trigger and a previous dimension; clearing warpPending
            // afterwards limits it to one sound per trigger.
            if (warpPending && lastDim != null) {
                mc.m_91106_().m_120367_(
                        SimpleSoundInstance
                                .m_119755_(ModSounds.DESOLATION_WARP.get(), 1.0f, 0.9f));
                warpPending = false;
            }
            lastDim = dim;
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        if (startNanos == 0L) return;
        double el = (System.nanoTime() - startNanos) / 1_000_000_000.0;
        // Timeline over; resetting warpPending here means a dimension change after 4.5 s plays no
        // sound.
        if (el >= TOTAL) { startNanos = 0L; warpPending = false; releaseCapture(); return; }

        // White logic: FADE_IN → HOLD → REVEAL
        float whiteAlpha;
        float rp; // reveal progress 0..1
        if (el < FADE_IN) {
            // Linear fade, e.g. 0.15 s gives alpha 0.5.
            whiteAlpha = (float) (el / FADE_IN);
            rp = 0f;
        } else if (el < FADE_IN + HOLD) {
            whiteAlpha = 1f;
            rp = 0f;
        } else {
            // E.g. 3.4 s gives (3.4 − 2.3) / 2.2 = 0.5.
            rp = (float) ((el - FADE_IN - HOLD) / REVEAL);
            whiteAlpha = 1f;
        }
        whiteAlpha = Mth.m_14036_(whiteAlpha, 0f, 1f);
        rp = Mth.m_14036_(rp, 0f, 1f);

        float pre = rp;

        // Pure white until the reveal starts.
        if (pre <= 0f) {
            // The 0.003 cutoff skips fills whose alpha byte would round to at most 1.
            if (whiteAlpha > 0.003f) fillWhite(g, width, height, whiteAlpha);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget main = mc.m_91385_();

        if (main == null) { if (whiteAlpha > 0.003f) fillWhite(g, width, height, whiteAlpha); return; }

        ensureCapture(main.f_83915_, main.f_83916_);
        // ensureCapture leaves capture null for a non-positive size, so the overlay falls back to
        // plain white.
        if (capture == null) { if (whiteAlpha > 0.003f) fillWhite(g, width, height, whiteAlpha); return; }

        g.m_280262_();
        // Copy the current frame before it is covered with white.
        blitColor(main, capture, main.f_83915_, main.f_83916_);
        // blitColor leaves capture bound for drawing; rebinding main makes the white fill land on
        // the screen target.
        main.m_83947_(true);

        // Base whiteout beneath the dotted overlay.
        if (whiteAlpha > 0.003f) { fillWhite(g, width, height, whiteAlpha); g.m_280262_(); }

        // Reveal the copied frame through dot windows that grow with rp.
        dotWindows(main, width, height, pre);

        // Rebinds main after dotWindows left capture bound for reading.
        main.m_83947_(true);
    }

    private static void fillWhite(GuiGraphics g, int w, int h, float a) {
        // Alpha goes in the top byte over white RGB: a = 0.5 gives round(127.5) = 128, i.e.
        // 0x80FFFFFF.
        g.m_280509_(0, 0, w, h, (Math.round(a * 255) << 24) | 0x00FFFFFF);
    }

    /**
     * Blits the captured frame back onto main through square windows around each dot's
     * home position; each window grows with its own delay and speed.
     */
    private static void dotWindows(RenderTarget main, int width, int height, float rp) {
        // Scales GUI units to framebuffer pixels, e.g. a GUI width of 960 on a 1920-pixel target
        // gives sx = 2.
        double sx = (double) main.f_83915_ / width;
        double sy = (double) main.f_83916_ / height;
        // At full size each window spans 1.44 of the larger cell, which exceeds the 1.4-cell
        // worst-case gap between jittered neighbours and the 0.7-cell edge gap, so fully opened
        // windows cover the whole screen.
        float maxHalf = 0.72f * Math.max(width / (float) COLS, height / (float) ROWS);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, capture.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, main.f_83920_);
        for (int i = 0; i < DOTS; i++) {
            // E.g. delay 0.2, speed 2 and rp 0.5 give (0.3 / 0.8) × 2 = 0.75; the value is
            // negative before the delay, so the dot is skipped.
            float dp = (rp - DELAY[i]) / (1f - DELAY[i]) * SPD[i];
            dp = Mth.m_14036_(dp, 0f, 1f);
            if (dp <= 0f) continue;
            float gx = HOMEX[i] * width;
            float gy = HOMEY[i] * height;
            float half = maxHalf * dp;
            int px0 = Mth.m_14045_((int) Math.floor((gx - half) * sx), 0, main.f_83915_);
            int px1 = Mth.m_14045_((int) Math.ceil((gx + half) * sx), 0, main.f_83915_);
            // Vertical bounds are flipped because GUI y grows downward while framebuffer rows
            // count from the bottom.
            int lo = Mth.m_14045_((int) Math.floor(main.f_83916_ - (gy + half) * sy), 0, main.f_83916_);
            int hi = Mth.m_14045_((int) Math.ceil(main.f_83916_ - (gy - half) * sy), 0, main.f_83916_);
            if (px1 <= px0 || hi <= lo) continue;
            // Source and destination rectangles match, so each window shows the captured pixels in
            // place.
            GlStateManager._glBlitFrameBuffer(px0, lo, px1, hi, px0, lo, px1, hi,
                    GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);
        }
    }

    private static void ensureCapture(int w, int h) {
        if (w <= 0 || h <= 0) { releaseCapture(); return; }
        if (capture != null && capW == w && capH == h) return;
        releaseCapture();
        capture = new TextureTarget(w, h, false, Minecraft.f_91002_);
        capture.m_83936_(GL30.GL_NEAREST);
        capW = w; capH = h;
    }

    private static void releaseCapture() {
        if (capture != null) { capture.m_83930_(); capture = null; }
        capW = -1; capH = -1;
    }

    private static void blitColor(RenderTarget src, RenderTarget dst, int w, int h) {
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, src.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, dst.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h,
                GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);
    }

}
