package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.entity.HallucinationEntity;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Full-screen glitch effect shown while a Hallucination is close to the camera.
 * The overlay follows the closest living tracked Hallucination. After the GUI has been drawn, the frame
 * is copied into a snapshot and slabs of that snapshot are redrawn shifted, tinted and faded around the
 * figure's screen position, followed by coloured blocks and a darkening vignette. Intensity rises with
 * proximity and fades out when the figure is gone or off-screen.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class HallucinationGlitchOverlay {

    private HallucinationGlitchOverlay() {}

    // magenta, cyan, yellow, red, blue, green, white, black
    private static final int[] PALETTE = {
            0xFF00FF, 0x00FFFF, 0xFFFF00, 0xFF0000, 0x0000FF, 0x00FF00, 0xFFFFFF, 0x000000
    };

    /**
     * Beyond this distance from the camera to the head point the target intensity is zero; the
     * intensity falls off linearly toward it.
     */
    private static final double GLITCH_RANGE = 30.0;
    private static final float RISE_PER_SEC = 5.0f;   // ramp up faster than decay → snaps in, fades out
    private static final float FADE_PER_SEC = 2.5f;
    // vignette shader around the tracked figure's screen position:
    private static final float VIGNETTE_INNER_MUL = 0.9f;  // + figure extent: radius where darkening begins
    private static final float VIGNETTE_OUTER_SPAN = 0.55f; // + min screen dim: band width (wide = gradual)
    private static final float VIGNETTE_MAX_DARK = 0.82f;   // darkness at the edges/corners, not pitch black

    private static final Matrix4f VIEW = new Matrix4f();
    private static final Matrix4f PROJ = new Matrix4f();

    /**
     * Set each frame in the level pass; track() compares distances against it, so before the first
     * level render distances are taken from the default value.
     */
    private static Vec3 camPos = Vec3.f_82478_;

    private static HallucinationEntity tracked;   // the hallucination the overlay is reacting to
    private static float shown;                    // glitch intensity, 0..1
    private static long lastMs;
    private static float anchorX;                  // tracked figure's head x on screen
    private static float anchorY;                  // ...y of its vertical center on screen
    private static float figW = 40f;               // tracked figure's on-screen size (sets slab reach)
    private static float figH = 90f;

    // snapshot of the fully-rendered frame (taken after the GUI has been drawn); resized to match the
    // main target so grabFrame can blit into it.
    private static TextureTarget snap;
    private static int snapW, snapH;

    // buffered slab draws. NORMAL slices use the default blend; ADDITIVE slices are bright colour-split
    // copies that bloom on top. Both sample the snapshot through position/texture/colour quads.
    private record Slice(int x, int y, int w, int h, int dx, int dy, int alpha, int tint) {}
    private static final List<Slice> NORMAL_SLICES = new ArrayList<>();
    private static final List<Slice> ADDITIVE_SLICES = new ArrayList<>();
    private static final BufferBuilder ADDITIVE_BUFFER = new BufferBuilder(256);

    /** Offers a hallucination to the overlay; the closest living one is kept. */
    public static void track(HallucinationEntity h) {
        // A dead tracked figure is always replaced, whatever its distance; otherwise the newcomer
        // wins only if it is strictly closer, so ties keep the current one.
        if (tracked == null || !tracked.m_6084_()
                || h.m_20275_(camPos.f_82479_, camPos.f_82480_, camPos.f_82481_)
                        < tracked.m_20275_(camPos.f_82479_, camPos.f_82480_, camPos.f_82481_)) {
            tracked = h;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // View, projection and camera position are captured once per frame at this stage so the
        // GUI pass can project world points with the same matrices.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        VIEW.set(event.getPoseStack().m_85850_().m_252922_());
        PROJ.set(event.getProjectionMatrix());
        camPos = event.getCamera().m_90583_();
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level or main target there is nothing to draw into, so all state resets and
        // the snapshot texture is freed.
        if (mc.f_91073_ == null || mc.m_91385_() == null) {
            tracked = null;
            shown = 0f;
            releaseSnapshot();
            return;
        }

        long now = System.currentTimeMillis();
        // The first frame gets dt 0, and dt is capped at 0.1 s so a stall cannot jump the
        // intensity; at 20 fps the rise is 0.25 and the fade 0.125 per frame.
        float dt = lastMs == 0L ? 0f : Math.min(0.1f, (now - lastMs) / 1000f);
        lastMs = now;

        // A dead figure is dropped here, and the intensity then fades out at FADE_PER_SEC rather
        // than vanishing.
        if (tracked != null && !tracked.m_6084_()) tracked = null;

        float target = 0f;
        if (tracked != null) {
            Vec3 head = tracked.m_20182_().m_82520_(0, 1.3, 0);
            // Linear falloff: at 15 blocks from a head point 1.3 above the position, norm = 1 -
            // 15/30 = 0.5.
            float norm = 1f - (float) Mth.m_14008_(camPos.m_82554_(head) / GLITCH_RANGE, 0, 1);
            // Targets below about 0.032 (square under 0.001) are treated as zero so a distant
            // figure does not leave a faint flicker.
            target = norm * norm > 0.001f ? norm : 0f;
            target = updateAnchor(mc, head, target);
        }
        if (target > shown) shown = Math.min(target, shown + RISE_PER_SEC * dt);
        else shown = Math.max(0f, shown - FADE_PER_SEC * dt);

        // Below this the effect is invisible, so the snapshot is released instead of being kept
        // alive.
        if (shown < 0.02f) {
            releaseSnapshot();
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();
        // flush pending GUI draws so the snapshot contains them
        g.m_280262_();

        // The blit replaces the bound framebuffer, so it must come after the flush above and
        // before any slab is drawn.
        grabFrame(mc);
        if (snap == null) return;

        // seeded per ~16ms bucket: the same pattern for draws within a bucket, re-rolled about every frame
        Random rng = new Random(now / 16L * 31L);
        NORMAL_SLICES.clear();
        ADDITIVE_SLICES.clear();
        // the jolt, ghost copies and tears are buffered slabs of the snapshot; the blocks are plain fills
        queueJolt(rng, sw, sh);
        queueGhosts(rng, sw, sh);
        queueTears(rng, sw, sh);
        // Slabs go down first, then blocks and vignette on top; the blocks and vignette are not in
        // the snapshot because it was taken before them.
        flushSlices(g, sw, sh);
        drawBlocks(g, rng, sw, sh);
        drawVignette(g, sw, sh);
    }

    /**
     * Projects points above and below the figure's center to screen space and records where the vignette
     * is centered and how far the slabs reach. If the top point is off-screen, targets nothing.
     */
    private static float updateAnchor(Minecraft mc, Vec3 center, float target) {
        int sw = mc.m_91268_().m_85445_();
        int sh = mc.m_91268_().m_85446_();
        // center is already 1.3 above the entity position, so these points sit at +2.6 and the
        // entity position itself.
        Vector4f hp = project(center.m_82520_(0, 1.3, 0));
        Vector4f fp = project(center.m_82520_(0, -1.3, 0)); // feet, below the center
        // A w near or below zero means the point is behind or on the camera plane, where dividing
        // by w would flip or blow up the screen position.
        if (hp.w() <= 0.05f || fp.w() <= 0.05f) return 0f;       // head or feet behind the camera
        float hx = (hp.x() / hp.w() * 0.5f + 0.5f) * sw;
        // Clip y points up while GUI y points down, hence the flip.
        float hy = (1f - (hp.y() / hp.w() * 0.5f + 0.5f)) * sh;
        float fy = (1f - (fp.y() / fp.w() * 0.5f + 0.5f)) * sh;
        // Only the head point must be on-screen; the previous anchor and size stay in place when
        // this returns 0.
        if (hx < 0 || hx > sw || hy < 0 || hy > sh) return 0f;
        anchorX = hx;
        anchorY = (hy + fy) * 0.5f;
        // Height is kept between 20 px and the screen height so slabs stay visible far away and
        // bounded up close.
        figH = Mth.m_14036_(Math.abs(fy - hy), 20f, sh);
        figW = figH * 0.79f; // player-aspect-ish box around the figure
        return target;
    }

    /** Projects a world point to clip space using the view and projection captured in the level pass. */
    private static Vector4f project(Vec3 point) {
        Vector4f v = new Vector4f((float)(point.f_82479_ - camPos.f_82479_),
                (float)(point.f_82480_ - camPos.f_82480_), (float)(point.f_82481_ - camPos.f_82481_), 1f);
        VIEW.transform(v);
        PROJ.transform(v);
        return v;
    }

    /**
     * Rare full-height stutter around the figure at high intensity: a wide slab of the frame jumps sideways.
     */
    private static void queueJolt(Random rng, int sw, int sh) {
        if (shown <= 0.55f || rng.nextFloat() >= 0.12f) return;
        // The magnitude is rounded down after scaling: at shown 0.6 and a roll of 10 the shift is
        // (int)(18 * 0.6) = 10 px.
        int jolt = (int)((8 + rng.nextInt(24)) * shown) * (rng.nextBoolean() ? 1 : -1);
        int jx = (int)(anchorX - figW * 0.8f);
        // the slab samples its own region of the frame and is drawn shifted by jolt px
        queue(NORMAL_SLICES, jx, 0, (int)(figW * 1.6f), sh, jolt, 0, 0xFF, 0xFFFFFF);
    }

    /**
     * Ghost copies of the figure's region: nudged sideways, slightly stretched, faded and sometimes tinted;
     * some go through the additive pass.
     */
    private static void queueGhosts(Random rng, int sw, int sh) {
        int copies = 2 + (int) (shown * 3);
        for (int i = 0; i < copies; i++) {
            int rw = (int) figW;
            // Only the height stretches, up to 30 % taller; the width stays the figure width.
            int rh = (int) (figH * (1f + rng.nextFloat() * 0.3f));
            int rx = (int) (anchorX - rw / 2f);
            int ry = (int) (anchorY - rh / 2f);
            // Each shift is scaled by intensity before the random sign, so it is 0 px when the
            // product is below 1.
            int nudge = (int) ((4 + rng.nextInt(18)) * shown) * (rng.nextBoolean() ? 1 : -1);
            int ydrift = rng.nextInt(9) - 4; // small vertical drift
            // At full intensity alpha ranges from 0.4 * 153 = 61 to 153 of 255.
            int alpha = (int) ((0.25f + 0.35f * shown) * 255 * (0.4f + rng.nextFloat() * 0.6f));
            // Only the first six palette entries are chosen, so white and black never serve as
            // ghost tints.
            int tint = rng.nextFloat() < 0.4f ? PALETTE[rng.nextInt(6)] : 0xFFFFFF;
            // mostly normal blend, some additive
            var bucket = rng.nextFloat() < 0.35f ? ADDITIVE_SLICES : NORMAL_SLICES;
            queue(bucket, rx, ry, rw, rh, nudge, ydrift, alpha, tint);
        }
    }

    /**
     * Thin horizontal tear bands across the figure: each shifts a strip of the snapshot sideways (a
     * true-colour copy) plus two additive tinted copies, one offset right and one offset left, as colour
     * fringes.
     */
    private static void queueTears(Random rng, int sw, int sh) {
        int bands = 5 + (int) (shown * 13);
        for (int i = 0; i < bands; i++) {
            int gy = (int) (anchorY + rng.nextGaussian() * figH * 0.9); // mostly along the figure
            // Bands centered off-screen are skipped, not clamped, so fewer than the planned count
            // may be drawn.
            if (gy < 0 || gy >= sh) continue;
            // nextInt's bound is at least 2, so bands are 2 to 3 px at zero intensity and up to 13
            // px at full.
            int bandH = 2 + rng.nextInt(2 + (int) (10 * shown));
            int xOff = (int) ((6 + rng.nextInt(40)) * shown) * (rng.nextBoolean() ? 1 : -1);
            int x0 = (int) (anchorX - figW * 0.5f);
            int x1 = (int) (anchorX + figW * 0.5f);
            queue(NORMAL_SLICES, x0, gy, x1 - x0, bandH, xOff, 0, 0xFF, 0xFFFFFF); // true-color strip
            queue(ADDITIVE_SLICES, x0, gy, x1 - x0, bandH,
                    xOff + 2 + rng.nextInt(5), 0, (int) (120f * shown), PALETTE[rng.nextInt(3)]);  // m/c/y fringe
            queue(ADDITIVE_SLICES, x0, gy, x1 - x0, bandH,
                    xOff - 2 - rng.nextInt(5), 0, (int) (120f * shown), PALETTE[3 + rng.nextInt(3)]); // r/b/g
        }
    }

    /**
     * Small coloured rectangles scattered around the tracked figure; count and opacity grow with intensity
     * (3 to 17 blocks).
     */
    private static void drawBlocks(GuiGraphics g, Random rng, int sw, int sh) {
        int count = 3 + (int) (shown * 14);
        for (int i = 0; i < count; i++) {
            // The bound includes 4, so it stays positive even if figW is 0.
            int qw = 4 + rng.nextInt((int) (4 + figW * 0.4f));
            int qh = 3 + rng.nextInt(14);
            int qx = (int) (anchorX + rng.nextGaussian() * figW * 0.4f);
            int qy = (int) (anchorY + rng.nextGaussian() * figH * 0.7);
            int a = (int) ((0.25f + 0.4f * shown) * 255);
            // Alpha is shifted into the top byte of the RGB palette value; black entries draw
            // darkening blocks.
            g.m_280509_(qx, qy, qx + qw, qy + qh, (a << 24) | PALETTE[rng.nextInt(PALETTE.length)]);
        }
    }

    private static void queue(List<Slice> list, int x, int y, int w, int h, int dx, int dy, int alpha, int tint) {
        // Empty rects and near-transparent slabs are dropped so they cost no vertices.
        if (w <= 0 || h <= 0 || alpha <= 2) return;
        list.add(new Slice(x, y, w, h, dx, dy, alpha, tint));
    }

    /**
     * Full-screen vignette centered on the figure's screen position: the shader darkens the screen outside
     * a radius around the anchor, scaled by the current intensity.
     */
    private static void drawVignette(GuiGraphics g, int sw, int sh) {
        ShaderInstance s = HallucinationShaders.VIGNETTE;
        if (s == null) return;
        float inner = Math.max(figW, figH) * VIGNETTE_INNER_MUL;
        // The band width follows the screen's smaller side, not the figure, so the falloff looks
        // the same at any distance.
        float outer = inner + Math.min(sw, sh) * VIGNETTE_OUTER_SPAN;
        s.m_173356_("Anchor").m_7971_(anchorX, anchorY);
        s.m_173356_("InnerRadius").m_5985_(inner);
        s.m_173356_("OuterRadius").m_5985_(outer);
        s.m_173356_("DarkAmount").m_5985_(VIGNETTE_MAX_DARK * shown);
        RenderSystem.setShader(() -> s);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        // The vignette shader uses the position-only format, matching the format it was built
        // with.
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        b.m_252986_(m, sw, 0, 0).m_5752_();
        b.m_252986_(m, 0, 0, 0).m_5752_();
        b.m_252986_(m, 0, sh, 0).m_5752_();
        b.m_252986_(m, sw, sh, 0).m_5752_();
        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.disableBlend();
    }

    /**
     * Submits the buffered slabs as two draws: the normal-blend slabs first, then the additive slabs on
     * top. Depth state, shader and snapshot binding are shared by both.
     */
    private static void flushSlices(GuiGraphics g, int sw, int sh) {
        if (NORMAL_SLICES.isEmpty() && ADDITIVE_SLICES.isEmpty()) return;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // Slabs are drawn without depth test or depth writes so they land over the whole frame
        // regardless of the world's depth.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172820_);
        // Slabs sample the snapshot, not the live target, so slabs drawn earlier never feed into
        // later ones within the same flush.
        RenderSystem.setShaderTexture(0, snap.m_83975_());
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        if (!NORMAL_SLICES.isEmpty()) {
            RenderSystem.defaultBlendFunc();
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            for (Slice s : NORMAL_SLICES) appendQuad(b, m, s, sw, sh);
            BufferUploader.m_231202_(b.m_231175_());
        }
        if (!ADDITIVE_SLICES.isEmpty()) {
            // SRC_ALPHA, ONE adds colour without darkening, which is why these copies only
            // brighten.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
            ADDITIVE_BUFFER.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            for (Slice s : ADDITIVE_SLICES) appendQuad(ADDITIVE_BUFFER, m, s, sw, sh);
            BufferUploader.m_231202_(ADDITIVE_BUFFER.m_231175_());
        }

        // GUI rendering expects depth, blend and shader colour back in their default state after
        // this.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * One slab: the snapshot region under the screen rect (x,y,w,h, top-left GUI px) drawn offset by
     * (dx,dy), with its tint and alpha as vertex colour.
     */
    private static void appendQuad(BufferBuilder b, Matrix4f m, Slice s, int sw, int sh) {
        // UVs are clamped to the texture, but the quad is not; a slab past an edge repeats the
        // edge texels.
        float u0 = Mth.m_14036_((float) s.x() / sw, 0f, 1f);
        float u1 = Mth.m_14036_((float) (s.x() + s.w()) / sw, 0f, 1f);
        float v0 = Mth.m_14036_(1f - (float) (s.y() + s.h()) / sh, 0f, 1f); // UV origin is bottom-left
        float v1 = Mth.m_14036_(1f - (float) s.y() / sh, 0f, 1f);
        int r = (s.tint() >> 16) & 0xFF, gr = (s.tint() >> 8) & 0xFF, b2 = s.tint() & 0xFF;
        float rx0 = s.x() + s.dx(), rx1 = s.x() + s.w() + s.dx();
        float ry0 = s.y() + s.dy(), ry1 = s.y() + s.h() + s.dy();
        b.m_252986_(m, rx1, ry0, 0).m_7421_(u1, v1).m_6122_(r, gr, b2, s.alpha()).m_5752_();
        b.m_252986_(m, rx0, ry0, 0).m_7421_(u0, v1).m_6122_(r, gr, b2, s.alpha()).m_5752_();
        b.m_252986_(m, rx0, ry1, 0).m_7421_(u0, v0).m_6122_(r, gr, b2, s.alpha()).m_5752_();
        b.m_252986_(m, rx1, ry1, 0).m_7421_(u1, v0).m_6122_(r, gr, b2, s.alpha()).m_5752_();
    }

    /** Copies the rendered main target (world + GUI) into {@link #snap} via a blit. */
    private static void grabFrame(Minecraft mc) {
        RenderTarget main = mc.m_91385_();
        if (snap == null) {
            // No depth attachment is needed; the copy only ever holds colour.
            snap = new TextureTarget(main.f_83915_, main.f_83916_, false, Minecraft.f_91002_);
            // Nearest filtering keeps the copied pixels sharp instead of blurring them.
            snap.m_83936_(GL11.GL_NEAREST);
            snapW = main.f_83915_;
            snapH = main.f_83916_;
        } else if (snapW != main.f_83915_ || snapH != main.f_83916_) {
            snap.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            snapW = main.f_83915_;
            snapH = main.f_83916_;
        }
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, snap.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, snapW, snapH,
                GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        main.m_83947_(true); // re-bind the main target so drawing continues where Minecraft expects
    }

    private static void releaseSnapshot() {
        if (snap == null) return;
        // Releases the GPU framebuffer and texture; it is created again on the next visible frame.
        snap.m_83930_();
        snap = null;
        snapW = snapH = 0;
    }
}
