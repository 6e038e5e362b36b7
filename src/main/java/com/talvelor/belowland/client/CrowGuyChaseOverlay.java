package com.talvelor.belowland.client;

import com.talvelor.belowland.entity.CrowGuyEntity;
import com.talvelor.belowland.entity.client.CrowGuyHeartbeatSound;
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
import net.minecraft.client.renderer.GameRenderer;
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
 * Client-only fear effect while a crow is near: each frame the game framebuffer
 * is blitted into a downscaled texture and redrawn as several faint copies
 * scaled about screen-centre, plus a vignette on the screen margins. Both throb
 * with a lub-dub heartbeat envelope whose rate and strength rise as the nearest
 * crow gets closer. A heartbeat sound loop is started while a crow is within
 * {@link #HEARTBEAT_RANGE}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CrowGuyChaseOverlay {

    /** Scan range in blocks; the intensity falls to zero at this distance. */
    private static final double FEAR_RANGE = 80.0;

    /** Distance in blocks within which the heartbeat sound is started. */
    public static final float HEARTBEAT_RANGE = 65.0f;

    /** Snapshot is taken at 1/DOWNSCALE resolution; COPIES scaled redraws of
     *  it are layered over the screen. */
    private static final int DOWNSCALE = 4;
    /**
     * Four copies is also the largest scale factor i in drawZoomCopies, so raising it widens the
     * biggest copy as well as adding layers.
     */
    private static final int COPIES = 4;
    /** Ticks between rescans while no crow is in range. */
    private static final int IDLE_RESCAN_TICKS = 5;

    private static RenderTarget snap;
    private static int snapW = -1;
    private static int snapH = -1;

    /** Smoothed fear intensity 0..1. */
    private static float shown = 0f;
    /** Heartbeat phase (0..1), accumulated at the live beat rate. */
    private static double phase = 0.0;
    /** Wall-clock of the previous frame for a real dt, independent of FPS. */
    private static long lastMs = 0L;

    /** Distance to the nearest crow (blocks), or -1 when none is in range.
     *  Maintained on the client tick ({@link #onClientTick}) so the render path
     *  never scans entities. */
    private static float nearestAggroDist = -1f;
    /** Countdown to the next idle rescan. */
    private static int idleScanCooldown = 0;

    /** The heartbeat sound loop; a new one is started once it has stopped and a
     *  crow is within {@link #HEARTBEAT_RANGE}. */
    private static CrowGuyHeartbeatSound heartbeat;

    private CrowGuyChaseOverlay() {}

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // Skip while the HUD is hidden or before the framebuffer is up.
        if (mc.f_91066_.f_92062_) return;
        if (mc.m_91385_() == null) return;

        long now = System.currentTimeMillis();
        // The first frame gets dt 0. dt is capped at 0.1 s so a stall such as a pause or a hitch
        // cannot jump the easing or the beat phase forward in one step.
        float dt = (lastMs == 0L) ? 0f : Math.min(0.1f, (now - lastMs) / 1000f);
        lastMs = now;

        // Ease toward the target intensity.
        float target = intensityNow();
        // The Math.min clamp stops the ease from overshooting on long frames. At 60 fps, dt is
        // about 0.0167, so about 10% of the gap to the target is closed each frame.
        shown += (target - shown) * Math.min(1f, dt * 6.0f);
        // With both the shown and the target intensity below 0.02, the effect snaps off and the
        // phase resets, so the next approach starts on a fresh lub. The early return also skips
        // all GL work while idle.
        if (shown < 0.02f && target < 0.02f) { shown = 0f; phase = 0.0; return; }

        // The beat rate rises with intensity.
        double bps = 0.9 + 2.2 * shown;
        // With shown 0 the rate is 0.9 beats per second; with shown 1 it is 3.1.
        phase += dt * bps;
        // The phase is kept in [0, 1) so the float cast passed to heartbeat() keeps its precision
        // and matches the envelope's domain.
        phase -= Math.floor(phase);
        float beat = heartbeat((float) phase);

        int sw = mc.m_91268_().m_85441_();
        int sh = mc.m_91268_().m_85442_();
        // This guards against a zero-sized window, which would otherwise give a zero-sized
        // snapshot and blit.
        if (sw <= 0 || sh <= 0) return;

        GuiGraphics gg = event.getGuiGraphics();
        gg.m_280262_();

        // The snapshot must exist and match the current window before the blit; ensureSnap only
        // reallocates when the downscaled size changes.
        ensureSnap(sw, sh);
        if (snap == null) return;

        // Capture the finished frame into our own downscaled texture via framebuffer blit.
        RenderTarget main = mc.m_91385_();
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, snap.f_83920_);
        // The whole main framebuffer is scaled down into snapW x snapH. Linear filtering averages
        // the source pixels, which softens the copies.
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, snapW, snapH, GL30.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
        main.m_83947_(true);

        // Blend is on and depth is off so the overlay layers over the frame. The state is restored
        // at the end so later GUI drawing is unaffected.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        drawZoomCopies(gg, beat);
        drawVignette(gg, beat);

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * Refreshes the nearest crow distance on the client tick and starts the
     * heartbeat loop when a crow is within {@link #HEARTBEAT_RANGE} and no loop
     * is playing. While no crow is in range, the scan only runs every
     * {@link #IDLE_RESCAN_TICKS} ticks.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase is handled, so the scan runs once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While no crow is known, the scan runs only every IDLE_RESCAN_TICKS ticks. The cooldown
        // starts at 0, so the first idle tick scans at once. Once a crow is found, every tick
        // scans.
        if (nearestAggroDist < 0f) {
            if (--idleScanCooldown > 0) return;
            idleScanCooldown = IDLE_RESCAN_TICKS;
        }
        float d = computeNearestAggro(mc);
        nearestAggroDist = d;
        // A new loop starts only if there is none, the previous one's m_7801_() returns true or
        // the sound manager no longer plays it, so loops never stack.
        if (d >= 0f && d <= HEARTBEAT_RANGE
                && (heartbeat == null || heartbeat.m_7801_() || !mc.m_91106_().m_120403_(heartbeat))) {
            heartbeat = new CrowGuyHeartbeatSound();
            mc.m_91106_().m_120367_(heartbeat);
        }
    }

    /** Nearest crow's distance in blocks (set by {@link #onClientTick}), or {@code -1}. */
    public static float nearestAggroDistance() { return nearestAggroDist; }

    /** Distance to the nearest crow within {@link #FEAR_RANGE}, or -1. */
    private static float computeNearestAggro(Minecraft mc) {
        net.minecraft.client.player.LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (player == null || level == null) return -1f;
        // The inflated box is a cube, so crows in its corners can be up to about 139 blocks away
        // (80 × √3). intensityNow clamps those to zero intensity.
        AABB box = player.m_20191_().m_82400_(FEAR_RANGE);
        float best = -1f;
        for (CrowGuyEntity c : level.m_45976_(CrowGuyEntity.class, box)) {
            // The square root is taken per candidate so that best holds a real distance in blocks.
            float d = (float) Math.sqrt(c.m_20280_(player));
            if (best < 0 || d < best) best = d;
        }
        return best;
    }

    /** 0 with no crow in range, rising to 1 at point-blank. Quadratic so the
     *  approach accelerates into a hard finale. */
    private static float intensityNow() {
        float d = nearestAggroDist;
        if (d < 0) return 0f;
        // At d = 40, t is 0.5 and the intensity is 0.25. At d = 20, t is 0.75 and the intensity is
        // 0.5625.
        float t = (float) Math.max(0.0, 1.0 - d / FEAR_RANGE);
        return t * t;
    }

    /** Double-thump heartbeat envelope (0..1) over one beat phase. Lub and dub
     *  are Gaussians; the sum is clamped to 1. */
    private static float heartbeat(float p) {
        // Each divisor is 2σ². For example, 2 × 0.045² = 0.00405. The lub peaks at phase 0.08, and
        // the dub peaks at 0.26 at 0.6 height. The rest of the beat stays near zero.
        float lub = (float) Math.exp(-(p - 0.08f) * (p - 0.08f) / 0.00405f);  // σ 0.045
        float dub = (float) Math.exp(-(p - 0.26f) * (p - 0.26f) / 0.00605f) * 0.6f; // σ .055
        float v = lub + dub;
        // Where the two pulses overlap their sum could pass 1, which would push alpha and darkness
        // out of range.
        return v > 1f ? 1f : v;
    }

    private static void ensureSnap(int sw, int sh) {
        // Math.max(1, ...) keeps tiny windows from producing an empty texture. For example,
        // 1920x1080 becomes 480x270.
        int tw = Math.max(1, sw / DOWNSCALE);
        int th = Math.max(1, sh / DOWNSCALE);
        if (snap == null) {
            snap = new TextureTarget(tw, th, false, Minecraft.f_91002_);
            snap.m_83936_(GL11.GL_LINEAR);
            snapW = tw; snapH = th;
        } else if (tw != snapW || th != snapH) {
            snap.m_83941_(tw, th, Minecraft.f_91002_);
            snapW = tw; snapH = th;
        }
    }

    /** Draws {@link #COPIES} faint copies of the snapshot scaled about
     *  screen-centre; larger copies are fainter, and the beat swells both
     *  scale and alpha. */
    private static void drawZoomCopies(GuiGraphics gg, float beat) {
        Minecraft mc = Minecraft.m_91087_();
        float intens = shown;
        float sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        float cx = sw * 0.5f, cy = sh * 0.5f;

        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, snap.m_83975_());
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        // Copies are drawn from the largest (faintest) to the smallest, so the most opaque copy
        // lands on top.
        for (int i = COPIES; i >= 1; i--) {
            // With intens 1 and beat 1, copy i = 4 is scaled 1.6 with alpha 0.085, which is 21 out
            // of 255. Copy i = 1 is scaled 1.15 with alpha 0.34.
            float s = 1.0f + (0.03f + beat * 0.12f) * intens * i;
            float alpha = intens * (0.12f + beat * 0.22f) / i;
            int alphaInt = (int) (alpha * 255f);
            // Copies at alpha 1 or below would be invisible, so they are skipped.
            if (alphaInt <= 1) continue;
            float hw = cx * s, hh = cy * s;
            float x0 = cx - hw, y0 = cy - hh, x1 = cx + hw, y1 = cy + hh;
            bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            // Top vertices use v = 1 because the framebuffer texture's origin is at the
            // bottom-left.
            bb.m_252986_(mat, x1, y0, 0f).m_7421_(1f, 1f).m_6122_(255, 255, 255, alphaInt).m_5752_();
            bb.m_252986_(mat, x0, y0, 0f).m_7421_(0f, 1f).m_6122_(255, 255, 255, alphaInt).m_5752_();
            bb.m_252986_(mat, x0, y1, 0f).m_7421_(0f, 0f).m_6122_(255, 255, 255, alphaInt).m_5752_();
            bb.m_252986_(mat, x1, y1, 0f).m_7421_(1f, 0f).m_6122_(255, 255, 255, alphaInt).m_5752_();
            BufferUploader.m_231202_(bb.m_231175_());
        }
    }

    /** Throbbing vignette on the four margins so the middle stays readable.
     *  Darkness scales with the intensity; the throb rides the beat. */
    private static void drawVignette(GuiGraphics gg, float beat) {
        Minecraft mc = Minecraft.m_91087_();
        float intens = shown;
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        // Each band is 42% of the shorter side, so 16% of that side in the middle stays clear.
        int band = (int) (Math.min(sw, sh) * 0.42f);
        float darkness = (0.22f + beat * 0.5f) * intens;
        if (darkness <= 0.01f) return;
        // darkness is at most 0.72 here (beat ≤ 1, intens ≤ 1); the clamp keeps the alpha byte
        // within 255 regardless.
        int a = (int) (Math.min(1f, darkness) * 255f);
        // This is black with only the alpha byte set. The clear corners are fully transparent
        // black, so the gradient only fades alpha.
        int dark = a << 24, clear = 0;

        RenderSystem.setShader(GameRenderer::m_172811_);
        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Each quad fades from its outer edge (dark) toward the screen centre (clear).
        edge(bb, mat, 0, 0, sw, band, dark, dark, clear, clear);        // top
        edge(bb, mat, 0, sh - band, sw, sh, clear, clear, dark, dark);  // bottom
        edge(bb, mat, 0, 0, band, sh, dark, clear, clear, dark);        // left
        edge(bb, mat, sw - band, 0, sw, sh, clear, dark, dark, clear);  // right
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /** One quad with per-corner (TL,TR,BR,BL) ARGB colors. */
    private static void edge(BufferBuilder bb, Matrix4f mat,
                             float x0, float y0, float x1, float y1,
                             int cTL, int cTR, int cBR, int cBL) {
        // The vertex order is TR, TL, BL, BR, the same winding used by drawZoomCopies.
        v(bb, mat, x1, y0, cTR); v(bb, mat, x0, y0, cTL);
        v(bb, mat, x0, y1, cBL); v(bb, mat, x1, y1, cBR);
    }

    private static void v(BufferBuilder bb, Matrix4f mat, float x, float y, int argb) {
        // The unsigned shift stops a high alpha byte from sign-extending into a negative value.
        float al = (argb >>> 24) / 255f;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        bb.m_252986_(mat, x, y, 0f).m_85950_(r, g, b, al).m_5752_();
    }
}
