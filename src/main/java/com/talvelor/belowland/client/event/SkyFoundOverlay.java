/*
 * Shows a half-second sky flash: trigger plays a sound and starts a tick counter, the tick handler
 * counts it up to DURATION and then switches the effect off, and the AFTER_SKY render hook draws
 * two textured passes on a sphere around the pose origin while the effect is active. The active
 * flag and the ticks counter are shared by all three. The render adds partialTick to ticks to get
 * a smooth time, fades the alpha in and out with it, and shifts each vertex's texture coordinates
 * over time so both textures appear to ripple.
 */
package com.talvelor.belowland.client.event;

import com.talvelor.belowland.entity.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkyFoundOverlay {

    /**
     * The base texture is drawn first, then the glitch texture is blended on top.
     */
    private static final ResourceLocation IMG_BASE   = new ResourceLocation("belowland", "textures/event/skyfound_base.png");
    private static final ResourceLocation IMG_GLITCH = new ResourceLocation("belowland", "textures/event/skyfound_glitch.png");

    private static final int DURATION    = 10;    // ticks (0.5 s)
    private static final int RINGS       = 16;    // latitude segments
    private static final int SEGS        = 32;    // longitude segments
    private static final float R         = 100f;  // sphere radius (player at centre)

    // ── State ────────────────────────────────────────────────────────────────

    private static boolean active = false;
    /**
     * Counts up from 0 while active; render reads it each frame.
     */
    private static int ticks = 0;

    private SkyFoundOverlay() {}

    // ── API ──────────────────────────────────────────────────────────────────

    public static void trigger() {
        Minecraft mc = Minecraft.m_91087_();
        // Calling trigger again while the effect is running sets ticks back to 0, so the fade
        // restarts from zero.
        active = true;
        ticks  = 0;
        mc.m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(ModSounds.SKYFOUND.get(), 1f, 1f));
    }

    // ── Tick — count up ───────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase counts, so ticks rises by one per client tick.
        if (e.phase != TickEvent.Phase.END || !active) return;
        ticks++;
        if (ticks >= DURATION) {
            active = false;
            ticks  = 0;
        }
    }

    // ── Level render — draw the sphere ────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        render(e.getPoseStack(), e.getPartialTick());
    }

    // ── Core render ───────────────────────────────────────────────────────────

    private static void render(PoseStack pose, float partialTick) {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        // Leaving the world turns the effect off, so it does not resume in a later world.
        if (mc.f_91073_ == null) { active = false; return; }

        float t     = ticks + partialTick;
        float fade  = fade(t);
        // Skips drawing when fully transparent, for example on the first frame, where t is 0.
        if (fade <= 0f) return;

        Matrix4f mat = pose.m_85850_().m_252922_();

        // ── GL state ───────────────────────────────────────────────────────
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();          // we want the inside of the sphere
        // With depth testing off the sphere draws over whatever was rendered before it. With depth
        // writes off it does not hide geometry rendered after it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172817_);

        // ── Pass 1 : base sky face (red tint, slow drift) ─────────────────
        RenderSystem.setShaderTexture(0, IMG_BASE);
        RenderSystem.setShaderColor(1f, 0.42f, 0.42f, fade);
        // Shift amplitude 0.03 lets the base texture's UVs move by at most 0.03 + 0.015 = 0.045.
        sphere(mat, t * 0.6f, 0.03f, 0.9f, 1.3f);

        // ── Pass 2 : glitch overlay (higher frequency, strobing alpha) ────
        float strobe = Mth.m_14036_(0.45f + 0.35f * Mth.m_14031_(t * 6f), 0f, 1f);
        RenderSystem.setShaderTexture(0, IMG_GLITCH);
        RenderSystem.setShaderColor(1f, 0.5f, 0.5f, fade * strobe);
        // The +11 time offset and the faster rate keep this pass's ripple out of step with the
        // base pass.
        sphere(mat, t * 1.1f + 11f, 0.06f, 2.3f, 3.1f);

        // ── Restore GL state ──────────────────────────────────────────────
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        // The shader color is set back to white and opaque, so later draws are not tinted or
        // faded.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    // ── Sphere builder ────────────────────────────────────────────────────────

    private static void sphere(Matrix4f mat, float t, float amp, float fa, float fb) {
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // Each sphere pass draws 16 × 32 = 512 quads, which is 3072 vertices, in a single draw.
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85817_);

        for (int i = 0; i < RINGS; i++) {
            // Theta runs from 0 at the top, where y = R, to π at the bottom, where y = −R. V
            // follows it from 0 to 1.
            float th0 = 3.1415927f * i / RINGS;
            float th1 = 3.1415927f * (i + 1) / RINGS;
            float v0  = (float) i / RINGS;
            float v1  = (float)(i + 1) / RINGS;

            for (int j = 0; j < SEGS; j++) {
                // Phi runs once around the sphere, from 0 to 2π, with U going from 0 to 1.
                float ph0 = 6.2831855f * j / SEGS;
                float ph1 = 6.2831855f * (j + 1) / SEGS;
                float u0  = (float) j / SEGS;
                float u1  = (float)(j + 1) / SEGS;

                // Two triangles per quad
                vert(buf, mat, th0, ph0, u0, v0, t, amp, fa, fb);
                vert(buf, mat, th1, ph0, u0, v1, t, amp, fa, fb);
                vert(buf, mat, th1, ph1, u1, v1, t, amp, fa, fb);

                vert(buf, mat, th0, ph0, u0, v0, t, amp, fa, fb);
                vert(buf, mat, th1, ph1, u1, v1, t, amp, fa, fb);
                vert(buf, mat, th0, ph1, u1, v0, t, amp, fa, fb);
            }
        }

        // Ends the buffer and submits it using the shader, texture and color set by the caller.
        tess.m_85914_();
    }

    private static void vert(BufferBuilder buf, Matrix4f mat,
                             float theta, float phi,
                             float u, float v,
                             float t, float amp, float fa, float fb) {
        float sinTh = Mth.m_14031_(theta);
        float x = R * sinTh * Mth.m_14089_(phi);
        float y = R * Mth.m_14089_(theta);
        float z = R * sinTh * Mth.m_14031_(phi);

        // The sine shifts depend on the vertex angles and on time, so neighbouring vertices get
        // different UV offsets and the texture appears to ripple.
        float uu = u + amp * Mth.m_14031_(phi   * fa + t)
                     + amp * 0.5f * Mth.m_14031_(theta * fb + t * 1.3f);
        float vv = v + amp * Mth.m_14089_(theta * fa + t * 1.1f)
                     + amp * 0.5f * Mth.m_14031_(phi   * fb + t * 0.7f);

        // The position is transformed by the pose matrix before the texture coordinates are added.
        buf.m_252986_(mat, x, y, z).m_7421_(uu, vv).m_5752_();
    }

    // ── Fade curve ────────────────────────────────────────────────────────────

    /** Linear fade-in for first 1.5 ticks, hold, linear fade-out for last 3.5 ticks. */
    private static float fade(float t) {
        // Example with DURATION 10: at t = 0.75 the fade is 0.75 / 1.5 = 0.5, from t = 1.5 to t =
        // 6.5 it holds at 1, and at t = 8 it is (10 − 8) / 3.5 ≈ 0.57.
        float in  = 1.5f;
        float out = 3.5f;
        float f;
        if      (t < in)              f = t / in;
        else if (t > DURATION - out)  f = (DURATION - t) / out;
        else                          f = 1f;
        // The clamp keeps the result in the range 0 to 1 if t goes past DURATION.
        return Mth.m_14036_(f, 0f, 1f);
    }
}
