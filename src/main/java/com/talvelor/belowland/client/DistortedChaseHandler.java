package com.talvelor.belowland.client;

import com.talvelor.belowland.entity.DistortedEntity;
import com.talvelor.belowland.entity.client.DistortedChaseSound;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Client-side chase effects for the Distorted. {@link #FLASH_AT} seconds after
 * {@link #start} the screen goes black for {@link #FLASH_DUR} seconds; then a
 * purple/black checkerboard border, whose reach grows as the Distorted gets
 * closer and which pulses at {@link #BEAT_HZ}, is held for the chase. Every
 * {@link #MELT_PERIOD} seconds the frame melts downward for {@link #MELT_DUR}.
 * The chase ends once no awake Distorted has been in range for
 * {@link #LOST_GRACE} ticks.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DistortedChaseHandler {

    /** Scan range in blocks. */
    private static final double DETECT_RANGE = 128.0;

    // ---- proximity (blocks) ------------------------------------------------
    private static final float MELT_FAR  = 40.0f;  // proximity starts to count here
    /**
     * Proximity is linear between the two distances. For example, at 21.5 blocks it is (40 − 21.5)
     * / 37 = 0.5.
     */
    private static final float MELT_NEAR = 3.0f;   // full proximity from here in

    // ---- timing (seconds since start) --------------------------------------
    private static final float FLASH_AT    = 5.0f;  // the black flash begins
    private static final float FLASH_DUR   = 0.5f;  // length of the flash
    private static final float BORDER_FADE = 0.2f;  // ramp the border alpha in

    // ---- colors / consistency ----------------------------------------------
    private static final int PURPLE      = 0x00F800F8;  // solid purple (no alpha byte)
    private static final int BLACK       = 0x00000000;
    private static final int BORDER_CELL = 4;        // checkerboard cell size
    // Border pulse rate: 128 beats per minute.
    private static final float BEAT_HZ = 128f / 60f;

    // ---- periodic melt --------------------------------------------------
    // Every MELT_PERIOD seconds the frame melts down for MELT_DUR seconds:
    // vertical strips slide down with noisy per-strip speeds.
    private static final float MELT_PERIOD = 3.5f;
    private static final float MELT_DUR   = 0.5f;
    private static final int   MELT_STRIP = 2;   // px per smear strip

    // ---- state -------------------------------------------------------------
    private static boolean active = false;
    private static long startMs = 0L;
    private static long lastMs  = 0L;
    private static float master = 0f;        // 0..1 overall fade
    private static float dist = -1f;         // nearest Distorted, -1 = none
    private static float shownProx = 0f;     // smoothed 0..1 proximity
    private static int lostTicks = 0;        // grace before breaking chase
    /**
     * This is 20 consecutive client ticks with no awake Distorted in range.
     */
    private static final int LOST_GRACE = 20;

    private static DistortedChaseSound music;
    private static TextureTarget meltTarget;   // snapshot for the melt

    private DistortedChaseHandler() {}

    // ---- control -----------------------------------------------------------

    public static void start() {
        active = true;
        // Every call resets the timeline, so the wait and the flash replay from zero.
        startMs = System.currentTimeMillis();
        lostTicks = 0;
        // Start the chase music unless an instance is still playing.
        Minecraft mc = Minecraft.m_91087_();
        // The music is replaced only if none exists, the old instance's m_7801_() returns true or
        // the sound manager no longer plays it, so tracks never overlap.
        if (music == null || music.m_7801_() || !mc.m_91106_().m_120403_(music)) {
            music = new DistortedChaseSound();
            mc.m_91106_().m_120367_(music);
        }
    }

    /** True while the Distorted is actively hunting. */
    public static boolean isPlaying() { return active; }

    private static void deactivate() { active = false; }

    /** Refreshes the nearest-Distorted distance and the grace timer on the
     *  client tick so the render path never enumerates entities. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // When the handler is inactive and fully faded, the scan is skipped entirely.
        if (!active && master <= 0f) { dist = -1f; return; }
        dist = nearestDistorted(Minecraft.m_91087_());
        if (active) {
            if (dist < 0) {
                // Any sighting resets the counter, so only an unbroken absence ends the chase.
                if (++lostTicks >= LOST_GRACE) deactivate();
            } else {
                lostTicks = 0;
            }
        }
    }

    /** Nearest non-dormant Distorted within {@link #DETECT_RANGE}, or -1. */
    private static float nearestDistorted(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (player == null || level == null) return -1f;
        AABB box = player.m_20191_().m_82400_(DETECT_RANGE);
        float best = -1f;
        for (DistortedEntity d :
                level.m_45976_(DistortedEntity.class, box)) {
            // Dormant Distorted are ignored for both distance and grace.
            if (d.getState() == DistortedEntity.State.DORMANT) continue;
            float dd = (float) Math.sqrt(d.m_20280_(player));
            if (best < 0 || dd < best) best = dd;
        }
        return best;
    }

    // ---- render ------------------------------------------------------------

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (mc.f_91066_.f_92062_) return;   // HUD hidden: skip the effect

        long now = System.currentTimeMillis();
        // dt is 0 on the first frame and is capped at 0.1 s against stalls.
        float dt = (lastMs == 0L) ? 0f : Math.min(0.1f, (now - lastMs) / 1000f);
        lastMs = now;

        // Overall fade (ramps in on start, out on end).
        float target = active ? 1f : 0f;
        master += (target - master) * Math.min(1f, dt * 5.0f);
        // Clearing startMs after the fade-out means the line below blocks drawing until the next
        // start().
        if (!active && master < 0.01f) { master = 0f; startMs = 0L; shownProx = 0f; return; }
        if (startMs == 0L) return;

        // Proximity ramps from 0 at MELT_FAR to 1 at MELT_NEAR.
        float proxTarget = dist < 0 ? 0f : Mth.m_14036_((MELT_FAR - dist) / (MELT_FAR - MELT_NEAR), 0f, 1f);
        shownProx += (proxTarget - shownProx) * Math.min(1f, dt * 4.0f);

        float elapsed = (now - startMs) / 1000f;   // since-start clock drives the whole timeline
        GuiGraphics gg = event.getGuiGraphics();
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();

        // Nothing is drawn for the first FLASH_AT seconds. The flash then covers [5.0, 5.5) s.
        if (elapsed < FLASH_AT + FLASH_DUR) {
            if (elapsed < FLASH_AT) return;
            // Phase 1 — the flash: opaque black, fading out over its last 0.08 s.
            float into = elapsed - FLASH_AT;
            // At into = 0.45 the fade factor is 0.05 / 0.08 = 0.625, and it reaches 0 at
            // FLASH_DUR.
            float fa = into > FLASH_DUR - 0.08f ? (FLASH_DUR - into) / 0.08f : 1f;
            int a = (int) (Mth.m_14036_(fa, 0f, 1f) * master * 255f);
            // This fills opaque black scaled by the alpha, with RGB left at 0.
            if (a > 0) gg.m_280509_(0, 0, sw, sh, a << 24);
            return;
        }

        // Phase 2 — the chase: checkerboard border, held for the whole hunt,
        // ramped in over BORDER_FADE seconds.
        float fadeIn = Mth.m_14036_((elapsed - (FLASH_AT + FLASH_DUR)) / BORDER_FADE, 0f, 1f);
        drawBorder(gg, sw, sh, elapsed, master * fadeIn);

        // Periodic melt: every MELT_PERIOD seconds the frame melts for MELT_DUR,
        // with a fresh strip wiggle per burst.
        float sinceFlash = elapsed - (FLASH_AT + FLASH_DUR);
        // For example, sinceFlash 7.2 gives phase 0.2, which is within MELT_DUR, so it is melt
        // burst 2.
        float phase = sinceFlash % MELT_PERIOD;
        // The melt is skipped while the master fade is at or below half, so it never runs during
        // ramp-in or ramp-out.
        if (phase < MELT_DUR && master > 0.5f) {
            renderMelt(mc, gg, sw, sh, phase / MELT_DUR, (int) (sinceFlash / MELT_PERIOD));
        }
    }

    /** One melt burst: copy the live frame, then redraw it in 2px vertical strips
     *  sliding down. The fall accelerates with progress, and each strip's speed
     *  is a noisy blend of its own and its neighbours' hash. */
    private static void renderMelt(Minecraft mc, GuiGraphics gg, int sw, int sh, float progress, int burst) {
        RenderTarget mainTgt = mc.m_91385_();
        // The snapshot is full size and is recreated when the main target's size changes. The old
        // target has m_83930_() called before it is replaced.
        if (meltTarget == null || meltTarget.f_83915_ != mainTgt.f_83915_ || meltTarget.f_83916_ != mainTgt.f_83916_) {
            if (meltTarget != null) meltTarget.m_83930_();
            meltTarget = new TextureTarget(mainTgt.f_83915_, mainTgt.f_83916_, false, Minecraft.f_91002_);
        }

        gg.m_280262_();
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, mainTgt.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, meltTarget.f_83920_);
        // This is a 1:1 copy with nearest filtering, so the strips are resampled pixel-exact.
        GL30.glBlitFramebuffer(0, 0, mainTgt.f_83915_, mainTgt.f_83916_,
                0, 0, mainTgt.f_83915_, mainTgt.f_83916_, GL30.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        mainTgt.m_83947_(false);

        // Blending is off so each strip fully replaces what is under it. Pixels above the top of a
        // fallen strip keep the unmelted frame.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);

        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, meltTarget.m_83975_());
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // The fall grows with progress squared, scaled per strip by its noisy speed.
        float fall = progress * progress * sh * 1.1f;
        for (int x = 0; x < sw; x += MELT_STRIP) {
            int x1 = Math.min(x + MELT_STRIP, sw);
            int c = x / MELT_STRIP;
            // Mixing in neighbouring hashes makes adjacent strips move at similar speeds, so the
            // edge is ragged rather than pure noise.
            float noise = 0.5f * hash(c, burst) + 0.25f * hash(c - 1, burst) + 0.25f * hash(c + 1, burst);
            // Speed ranges over [0.25, 1).
            float speed = 0.25f + 0.75f * noise;
            float off = fall * speed;
            float u0 = x / (float) sw, u1 = x1 / (float) sw;
            // UVs are flipped vertically to match the framebuffer orientation.
            bb.m_252986_(mat, x1, off, 0f).m_7421_(u1, 1f).m_5752_();
            bb.m_252986_(mat, x, off, 0f).m_7421_(u0, 1f).m_5752_();
            bb.m_252986_(mat, x, sh + off, 0f).m_7421_(u0, 0f).m_5752_();
            bb.m_252986_(mat, x1, sh + off, 0f).m_7421_(u1, 0f).m_5752_();
        }
        BufferUploader.m_231202_(bb.m_231175_());

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }

    /** Deterministic 0..1 hash of strip index + burst — reproducible across frames,
     *  different per burst. */
    private static float hash(int c, int seed) {
        // The int multiplications wrap on overflow, which is part of the mixing.
        int h = c * 374761393 + seed * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        // Masking to 31 bits and dividing by 2³¹ gives a value in [0, 1).
        return ((h ^ (h >>> 16)) & 0x7fffffff) / 2147483648f;
    }

    /** Purple/black checkerboard frame with a wavy inner edge. Its depth grows
     *  with proximity and at the corners, and the whole border swells with the
     *  beat. */
    private static void drawBorder(GuiGraphics gg, int sw, int sh, float elapsed, float alpha) {
        if (alpha <= 0.01f) return;
        int minDim = Math.min(sw, sh);
        float prox = shownProx;
        // beat ranges over 0..1, so throb spans 0.9..1.08.
        float beat = 0.5f + 0.5f * (float) Math.sin(elapsed * BEAT_HZ * 6.2831855f);
        float throb = 0.9f + 0.18f * beat;
        int cell = BORDER_CELL;
        float baseDepth = minDim * (0.05f + 0.1f * prox);     // inward reach grows with proximity
        float cornerExtra = minDim * (0.06f + 0.06f * prox);  // juicier at the corners
        float meltAmp = cell * (0.6f + 2.2f * prox);           // edge wobble amplitude
        float cornerR = minDim * 0.3f;
        float t = elapsed * 2.0f;
        // Cells deeper than this are skipped without evaluating the melt.
        float maxDepth = (baseDepth + cornerExtra + meltAmp * 2.0f) * throb + cell;

        gg.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);
        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (int py = 0; py < sh; py += cell) {
            for (int px = 0; px < sw; px += cell) {
                float cxp = px + cell * 0.5f, cyp = py + cell * 0.5f;
                float dLeft = cxp, dRight = (sw - cxp);
                float dTop  = cyp, dBot   = (sh - cyp);
                // The cell's nearest screen edge decides which coordinate drives the wave and
                // which seed offsets it.
                float dEdge = Math.min(Math.min(dLeft, dRight), Math.min(dTop, dBot));
                if (dEdge > maxDepth) continue;

                float param, seed;
                // Exact float ties at the corners resolve in the order top, bottom, left, right.
                if      (dEdge == dTop) { param = cxp; seed = 0f;   }
                else if (dEdge == dBot) { param = cxp; seed = 137f; }
                else if (dEdge == dLeft){ param = cyp; seed = 311f; }
                else                    { param = cyp; seed = 523f; }
                float cornerW = cornerWeight(cxp, cyp, sw, sh, cornerR);
                // Cells beyond this per-position depth are left undrawn, which produces the wavy
                // inner edge.
                float depth = (baseDepth + cornerExtra * cornerW + melt(param + seed, t) * meltAmp) * throb;
                if (dEdge > depth) continue;

                int gx = Math.floorDiv(px, cell), gy = Math.floorDiv(py, cell);
                // The parity of the cell's grid coordinates alternates the colour.
                boolean purple = ((gx + gy) & 1) == 0;
                int a = (int) (alpha * 255f);
                // Alpha is the same for every cell; at 2 or below it is invisible, so all cells
                // are skipped.
                if (a <= 2) continue;
                // Alternate purple and black cells in a checkerboard.
                int argb = (a << 24) | (purple ? PURPLE : BLACK);
                // Clipping to sw and sh keeps the last row and column inside the screen when the
                // size is not a multiple of the cell size.
                quad(bb, mat, px, py, Math.min(px + cell, sw), Math.min(py + cell, sh), argb);
            }
        }

        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Smooth wavy edge (two sines) plus sparse sharp drips. */
    private static float melt(float p, float t) {
        float wave = (float) (Math.sin(p * 0.10 + t * 1.3) * 0.6
                            + Math.sin(p * 0.23 - t * 0.9) * 0.4);
        float drip = (float) Math.pow(Math.max(0, Math.sin(p * 0.37 + t * 0.7)), 6.0) * 1.6f;
        return wave + drip;   // ~-1..1 plus sparse positive drips
    }

    private static float cornerWeight(float x, float y, int sw, int sh, float r) {
        // d is the distance to the nearest screen corner. The weight is 1 at a corner and 0 once d
        // reaches r, which is 30% of the shorter side.
        float dx = Math.min(x, sw - x), dy = Math.min(y, sh - y);
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        return Mth.m_14036_(1f - d / r, 0f, 1f);
    }

    private static void quad(BufferBuilder bb, Matrix4f mat,
                             float x0, float y0, float x1, float y1, int argb) {
        // The unsigned shift keeps an alpha of 128 or above from becoming negative.
        float a = (argb >>> 24) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        bb.m_252986_(mat, x1, y0, 0f).m_85950_(r, g, b, a).m_5752_();
        bb.m_252986_(mat, x0, y0, 0f).m_85950_(r, g, b, a).m_5752_();
        bb.m_252986_(mat, x0, y1, 0f).m_85950_(r, g, b, a).m_5752_();
        bb.m_252986_(mat, x1, y1, 0f).m_85950_(r, g, b, a).m_5752_();
    }
}
