package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.client.shader.DatamoshShaders;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Datamosh overlay driven by two shaders.
 *
 * <p>Per active frame (driven from onRenderLevel):
 *
 * <ol>
 *   <li>blitColor(main → sceneCur) to snapshot the current game frame.</li>
 *   <li>If first frame, seed accumPrev / scenePrev from main and return.</li>
 *   <li>ME shader → mvField (block-resolution field from sceneCur and
 *       scenePrev).</li>
 *   <li>APPLY shader → accumNext (from sceneCur, accumPrev and mvField).</li>
 *   <li>Blit accumNext onto the main framebuffer.</li>
 *   <li>Copy sceneCur into scenePrev and swap accumPrev / accumNext for the
 *       next frame.</li>
 * </ol>
 *
 * <p>After 3s the overlay exits and releases its targets.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DatamoshOverlay {

    /**
     * Wall-clock length of the effect; once elapsed time reaches this, the next AFTER_WEATHER pass
     * releases all targets and deactivates.
     */
    private static final float DURATION_SEC = 3.0f;
    /** Block size in pixels. */
    private static final int BLOCK_PX = 16;

    private static boolean active = false;
    private static long startMs = 0L;
    /** False on the first frame after trigger: no prev history yet. */
    private static boolean seeded = false;

    // ── off-screen targets, lazy-recreated on resolution change ───────────
    private static RenderTarget sceneCur;     // current game frame snapshot
    /**
     * Holds the frame before sceneCur, so ME compares two consecutive snapshots; it is refreshed
     * only after presenting.
     */
    private static RenderTarget scenePrev;    // previous-frame snapshot (ME ref)
    /**
     * accumPrev and accumNext swap roles every frame, so APPLY never reads the target it writes.
     */
    private static RenderTarget accumPrev;    // warp history / previous output
    private static RenderTarget accumNext;    // current frame's output (ping-pong)
    /**
     * Sized w/16 by h/16, at least 1x1; e.g. 1920x1080 gives 120x67, since the integer division
     * drops the last partial block row.
     */
    private static RenderTarget mvField;      // low-res MV field (block-res)

    /**
     * -1 marks "no targets", so the first ensureTargets call always allocates.
     */
    private static int lastW = -1;
    private static int lastH = -1;

    private DatamoshOverlay() {}

    /**
     * Ignored with no local player; a repeat trigger restarts the clock and forces re-seeding from
     * the next frame.
     */
    public static void trigger() {
        if (Minecraft.m_91087_().f_91074_ == null) return;
        active = true;
        seeded = false;
        startMs = System.currentTimeMillis();

        Belowland.LOGGER.info("[Belowland] datamosh triggered");
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!active) return;

        // Only composite once per frame, at the AFTER_WEATHER stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;

        Minecraft mc = Minecraft.m_91087_();
        // Leaving the world tears the effect down instead of drawing into a missing level.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            cleanup();
            return;
        }

        ShaderInstance meShader = DatamoshShaders.getMe();
        ShaderInstance applyShader = DatamoshShaders.getApply();
        // Without both shaders the effect cannot run, so it ends and frees its targets rather than
        // waiting.
        if (meShader == null || applyShader == null) {
            cleanup();
            return;
        }

        RenderTarget main = mc.m_91385_();
        if (main == null) {
            cleanup();
            return;
        }

        int w = main.f_83915_;
        int h = main.f_83916_;
        // May reallocate on a resize, which clears seeded, so the branch below re-seeds at the new
        // size.
        ensureTargets(w, h);

        // Snapshot the current game frame (blit main → sceneCur).
        blitColor(main, sceneCur, w, h);

        // First frame after trigger: no history yet. Seed accumPrev and
        // scenePrev from the current frame and leave the main framebuffer
        // untouched.
        if (!seeded) {
            // Seeding both histories with the same frame makes the first ME pass see zero motion,
            // not leftover memory.
            blitColor(main, accumPrev, w, h);
            blitColor(main, scenePrev, w, h);
            // Blits leave the read and draw bindings on other targets; rebinding main restores it
            // as the draw target for later stages.
            main.m_83947_(true);
            seeded = true;
            return;
        }

        // Checked after seeding, so the seeding frame always counts toward the 3 seconds.
        float elapsed = (System.currentTimeMillis() - startMs) / 1000.0f;
        if (elapsed >= DURATION_SEC) {
            cleanup();
            return;
        }

        // Residual rises from 0.05 to 0.32 over the last 45% of the effect.
        float t = elapsed / DURATION_SEC;
        // e.g. t=0.5 gives 0.05; t=0.775 gives smoothstep 0.5 and residual 0.185; t=1 gives 0.32.
        float residual = lerp(0.05f, 0.32f, smoothstep(0.55f, 1.0f, t));

        // Projection, sorting, viewport and model-view are saved so the finally block can return
        // them to later render stages.
        Matrix4f oldProj = RenderSystem.getProjectionMatrix();
        VertexSorting oldSort = RenderSystem.getVertexSorting();
        int[] oldViewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, oldViewport);
        PoseStack mv = RenderSystem.getModelViewStack();
        mv.m_85836_();
        mv.m_166856_(); // identity model-view for the full-screen quads
        RenderSystem.applyModelViewMatrix();
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);

        try {
            // Must match mvField's size in ensureTargets, or the ME quad covers only part of the
            // field.
            int lowW = Math.max(1, w / BLOCK_PX);
            int lowH = Math.max(1, h / BLOCK_PX);
            // Binding the target also sets the viewport to its size, so each pass draws across the
            // whole target.
            mvField.m_83947_(true);
            RenderSystem.setProjectionMatrix(
                    new Matrix4f().setOrtho(0.0f, lowW, 0.0f, lowH, -1.0f, 1.0f),
                    VertexSorting.f_276633_);
            RenderSystem.setShader(() -> meShader);
            meShader.m_173350_("Cur", sceneCur);
            meShader.m_173350_("Prev", scenePrev);
            setVec2(meShader, "ScreenSize", w, h);
            setVec2(meShader, "BlockSize", BLOCK_PX, BLOCK_PX);
            // The quad is drawn in target pixels, matching the ortho set above, so each fragment
            // is one block.
            drawQuad(lowW, lowH);

            // APPLY reads sceneCur + accumPrev + mvField and writes accumNext.
            accumNext.m_83947_(true);
            RenderSystem.setProjectionMatrix(
                    new Matrix4f().setOrtho(0.0f, w, 0.0f, h, -1.0f, 1.0f),
                    VertexSorting.f_276633_);
            RenderSystem.setShader(() -> applyShader);
            applyShader.m_173350_("Scene", sceneCur);
            applyShader.m_173350_("Accum", accumPrev);
            applyShader.m_173350_("MV", mvField);
            setVec2(applyShader, "ScreenSize", w, h);
            setF(applyShader, "Residual", residual);
            // Fixed at 0, so the APPLY output depends only on its inputs and Residual.
            setF(applyShader, "Seed", 0.0f);
            drawQuad(w, h);

            // Present: main ← accumNext.
            main.m_83947_(true);
            // A raw blit, so blend and shader state play no part in presenting the result.
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, accumNext.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        } finally {
            // Runs even if a pass throws, so the pushed model-view and disabled depth state never
            // leak into later rendering.
            mv.m_85849_();
            RenderSystem.applyModelViewMatrix();
            main.m_83947_(true);
            RenderSystem.setProjectionMatrix(oldProj, oldSort);
            RenderSystem.viewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3]);
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
        }

        // Advance history: scenePrev ← sceneCur, accumPrev ← old accumNext.
        blitColor(sceneCur, scenePrev, w, h);
        // The blit above leaves sceneCur and scenePrev bound; main must be the draw target again
        // before rendering continues.
        main.m_83947_(true); // rebind main as the write target
        // After the swap accumPrev holds this frame's output, which becomes the history for the
        // next APPLY.
        RenderTarget tmp = accumPrev;
        accumPrev = accumNext;
        accumNext = tmp;
    }

    /**
     * Positions run 0..w by 0..h and UVs 0..1, so the caller's ortho matrix must span the same
     * range.
     */
    private static void drawQuad(int w, int h) {
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        bb.m_5483_(0.0, 0.0, 0.0).m_7421_(0.0f, 0.0f).m_5752_();
        bb.m_5483_(w, 0.0, 0.0).m_7421_(1.0f, 0.0f).m_5752_();
        bb.m_5483_(w, h, 0.0).m_7421_(1.0f, 1.0f).m_5752_();
        bb.m_5483_(0.0, h, 0.0).m_7421_(0.0f, 1.0f).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
    }

    /**
     * Copies the same w by h rectangle, so both targets must be at least that size; NEAREST means
     * no filtering.
     */
    private static void blitColor(RenderTarget src, RenderTarget dst, int w, int h) {
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, src.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, dst.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
    }

    /**
     * Only a size change or missing targets cause reallocation; allocation also forces re-seeding.
     */
    private static void ensureTargets(int w, int h) {
        if (sceneCur != null && lastW == w && lastH == h) return;
        releaseTargets();
        sceneCur = new TextureTarget(w, h, false, Minecraft.f_91002_);
        scenePrev = new TextureTarget(w, h, false, Minecraft.f_91002_);
        accumPrev = new TextureTarget(w, h, false, Minecraft.f_91002_);
        accumNext = new TextureTarget(w, h, false, Minecraft.f_91002_);
        mvField = new TextureTarget(
                Math.max(1, w / BLOCK_PX),
                Math.max(1, h / BLOCK_PX),
                false, Minecraft.f_91002_);
        // Full-res targets sample LINEAR; the motion field uses NEAREST so each block reads one
        // value without blending with neighbours.
        sceneCur.m_83936_(GL11.GL_LINEAR);
        scenePrev.m_83936_(GL11.GL_LINEAR);
        accumPrev.m_83936_(GL11.GL_LINEAR);
        accumNext.m_83936_(GL11.GL_LINEAR);
        mvField.m_83936_(GL11.GL_NEAREST);
        lastW = w;
        lastH = h;
        seeded = false;
    }

    private static void cleanup() {
        active = false;
        seeded = false;
        releaseTargets();
    }

    /**
     * Safe to call repeatedly; each target is destroyed once and nulled, and -1 sizes force the
     * next ensureTargets to allocate.
     */
    private static void releaseTargets() {
        if (sceneCur != null) { sceneCur.m_83930_(); sceneCur = null; }
        if (scenePrev != null) { scenePrev.m_83930_(); scenePrev = null; }
        if (accumPrev != null) { accumPrev.m_83930_(); accumPrev = null; }
        if (accumNext != null) { accumNext.m_83930_(); accumNext = null; }
        if (mvField != null) { mvField.m_83930_(); mvField = null; }
        lastW = -1;
        lastH = -1;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static float smoothstep(float e0, float e1, float x) {
        // Maps x from [e0,e1] to [0,1] before the cubic; e1 must differ from e0.
        float t = clamp((x - e0) / (e1 - e0), 0.0f, 1.0f);
        return t * t * (3.0f - 2.0f * t);
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : Math.min(v, hi);
    }

    /**
     * Missing uniforms are skipped, so a shader that omits a uniform still runs.
     */
    private static void setF(ShaderInstance s, String n, float v) {
        Uniform u = s.m_173348_(n);
        if (u != null) u.m_5985_(v);
    }

    private static void setVec2(ShaderInstance s, String n, float x, float y) {
        Uniform u = s.m_173348_(n);
        if (u != null) u.m_7971_(x, y);
    }
}
