package com.talvelor.belowland.client.shader;

import com.talvelor.belowland.client.PotatoMode;
import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Drives the ladder-dimension terrain effect: while in the ladder dimension it
 * pushes a warp strength, a time value and a directional "flashlight" cone to the
 * three block shaders. The cone follows the camera look direction through an
 * exponential lag. On leaving the dimension the warp and flashlight are zeroed.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class LadderShaderFx {

    private LadderShaderFx() {}

    /** Warp strength pushed to the block shaders. */
    private static final float WARP_STRENGTH    = 1.50f;

    // ---------------- flashlight cone ----------------
    /** Flashlight strength. */
    private static final float FLASH_STRENGTH   = 1.00f;
    /** Light colour — near-white. */
    private static final float FLASH_R          = 1.00f;
    private static final float FLASH_G          = 0.96f;
    private static final float FLASH_B          = 0.88f;
    /** Full cone angle in degrees. */
    private static final float FLASH_FOV_DEG    = 65f;
    /** Flashlight range (blocks). */
    private static final float FLASH_RANGE      = 24f;
    /**
     * The cone follows the view direction through a first-order exponential lag,
     * y += (target - y) * (1 - exp(-dt/tau)), which is frame-rate independent and
     * never overshoots. tau sets the softness; MAX_LAG bounds how far it may trail.
     */
    private static final double LAG_TAU         = 0.14;   // s
    private static final double MAX_LAG_DEG     = 22.0;   // max angle the lagged ray may trail the live view
    // Edge ramps passed to the shaders as cosines of the outer/inner cone angles.
    private static final float COS_OUTER        = (float) Math.cos(Math.toRadians(FLASH_FOV_DEG / 2f)); //  32.5
    /**
     * Inner edge of the soft ramp at 17.875 degrees, inside the 32.5 degree half angle of
     * COS_OUTER.
     */
    private static final float COS_INNER        = (float) Math.cos(Math.toRadians(17.875));

    /** Lagged flashlight ray direction (unit, world space). */
    private static double smX, smY, smZ;
    private static long lastNanos = 0L;
    private static boolean lagInit = false;

    /** True while the flashlight cone should light up the scene this frame. */
    private static volatile boolean active = false;
    /** True while the uniforms were set for the ladder dimension. */
    private static boolean wasInLadder = false;
    /** Camera position this frame (world coords) for the flashlight cone apex. */
    private static volatile double camX, camY, camZ;

    public static boolean active() { return active; }
    public static double dirX()    { return smX; }
    public static double dirY()    { return smY; }
    public static double dirZ()    { return smZ; }
    public static float cosOuter() { return COS_OUTER; }
    public static float cosInner() { return COS_INNER; }
    public static float range()    { return FLASH_RANGE; }
    public static float strength() { return FLASH_STRENGTH; }
    public static double camX()    { return camX; }
    public static double camY()    { return camY; }
    public static double camZ()    { return camZ; }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // Uniforms are set once per frame at AFTER_SKY.
        RenderLevelStageEvent.Stage stage = event.getStage();
        // Other stages return at once, so uniforms and the lag filter update once per frame.
        if (stage != RenderLevelStageEvent.Stage.AFTER_SKY) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        ShaderInstance solid   = GameRenderer.m_172640_();
        ShaderInstance cutout  = GameRenderer.m_172646_();
        ShaderInstance cutoutM = GameRenderer.m_172643_();

        boolean onLadder = !PotatoMode.isEnabled() && mc.f_91073_.m_46472_().equals(ModDimensions.LADDER_DIM);
        if (onLadder) {
            wasInLadder = true;
            AbstractTexture cookie = mc.m_91097_().m_118506_(COOKIE);
            bindCookie(solid, cookie);
            bindCookie(cutout, cookie);
            bindCookie(cutoutM, cookie);

            // Game time in seconds (ticks * 0.05), wrapped to keep float precision.
            float t = (mc.f_91073_.m_46467_() % 1000000L) + event.getPartialTick();
            // The wrap at 1,000,000 ticks keeps float precision; it makes LadderTime jump back
            // from 50,000 s to 0 at each wrap.
            t *= 0.05f;

            Camera cam = mc.f_91063_.m_109153_();
            Vec3 p = cam.m_90583_();
            camX = p.f_82479_; camY = p.f_82480_; camZ = p.f_82481_;

            Vector3f look = cam.m_253058_();
            Vector3f up   = cam.m_253028_();
            Vector3f lft  = cam.m_252775_();
            double ux = look.x(), uy = look.y(), uz = look.z();

            // Frame delta in seconds, clamped to [0, 0.1].
            long nowNano = System.nanoTime();
            // The first frame after (re)entry has no previous timestamp, so dt is 0.
            double dt = (lastNanos == 0) ? 0.0 : (nowNano - lastNanos) / 1.0e9;
            lastNanos = nowNano;
            if (dt < 0) dt = 0;
            // The 0.1 s cap stops a long stall from snapping the cone through a huge step.
            if (dt > 0.1) dt = 0.1;

            // Exponential first-order low-pass on the look ray; the cap below
            // bounds the lag on big snap-turns.
            if (!lagInit) {
                smX = ux; smY = uy; smZ = uz; lagInit = true;
            } else {
                // Smoothing weight; e.g. at 60 fps dt = 1/60 s gives a = 1 - exp(-0.119) = 0.112.
                double a = 1.0 - Math.exp(-dt / LAG_TAU);
                smX += (ux - smX) * a;
                smY += (uy - smY) * a;
                smZ += (uz - smZ) * a;
                normalize3();
                double cosang = clamp(smX * ux + smY * uy + smZ * uz, -1.0, 1.0);
                double ang = Math.acos(cosang);
                double maxAng = Math.toRadians(MAX_LAG_DEG);
                // If the lagged ray trails more than 22 degrees, it is pulled linearly back toward
                // the live ray and renormalised; the second condition avoids dividing by a
                // near-zero angle.
                if (ang > maxAng && ang > 1e-5) {
                    double f = maxAng / ang; // scale toward the live ray, keep direction
                    smX = ux + (smX - ux) * f;
                    smY = uy + (smY - uy) * f;
                    smZ = uz + (smZ - uz) * f;
                    normalize3();
                }
            }

            // Lagged ray in view space: x = right (negated left), y = up, z = -forward.
            double sbx = -lft.x(), sby = -lft.y(), sbz = -lft.z();
            double vx = smX * sbx + smY * sby + smZ * sbz;
            double vy = smX * up.x() + smY * up.y() + smZ * up.z();
            // Forward is negated because view space looks down -z.
            double vz = -(smX * ux + smY * uy + smZ * uz);
            double vl = Math.sqrt(vx * vx + vy * vy + vz * vz);
            if (vl > 1e-6) { vx /= vl; vy /= vl; vz /= vl; }

            push(solid,   t, (float) vx, (float) vy, (float) vz);
            push(cutout,  t, (float) vx, (float) vy, (float) vz);
            push(cutoutM, t, (float) vx, (float) vy, (float) vz);
            active = true;
        } else {
            // Zeroing is done only on the transition out, so shaders in other dimensions are not
            // rewritten every frame.
            if (wasInLadder) {
                disable(solid);
                disable(cutout);
                disable(cutoutM);
                wasInLadder = false;
            }
            active = false;
            // Leaving resets the smoothed ray so re-entry snaps cleanly.
            lagInit = false; lastNanos = 0;
        }
    }

    private static void normalize3() {
        double l = Math.sqrt(smX * smX + smY * smY + smZ * smZ);
        // A near-zero vector is left unscaled instead of being divided by about 0.
        if (l > 1e-6) { smX /= l; smY /= l; smZ /= l; }
    }

    private static double clamp(double v, double lo, double hi) { return v < lo ? lo : (v > hi ? hi : v); }

    private static void push(ShaderInstance s, float time, float dx, float dy, float dz) {
        // The shader getters can return null while shaders are reloading, so missing ones are
        // skipped.
        if (s == null) return;

        s.m_173356_("WarpStrength").m_5985_(WARP_STRENGTH);
        s.m_173356_("LadderTime").m_5985_(time);
        s.m_173356_("FlashStrength").m_5985_(FLASH_STRENGTH);
        s.m_173356_("FlashColor").m_5889_(FLASH_R, FLASH_G, FLASH_B);
        s.m_173356_("FlashDir").m_5889_(dx, dy, dz);
        s.m_173356_("FlashRange").m_5985_(FLASH_RANGE);
        s.m_173356_("FlashCosOuter").m_5985_(COS_OUTER);
        s.m_173356_("FlashCosInner").m_5985_(COS_INNER);
    }

    private static final ResourceLocation COOKIE =
        new ResourceLocation("belowland", "textures/effect/flashlight_beam.png");

    private static void bindCookie(ShaderInstance s, AbstractTexture cookie) {
        if (s == null || cookie == null) return;
        s.m_173350_("FlashCookie", cookie);
    }

    private static void disable(ShaderInstance s) {
        if (s == null) return;
        // Only warp and flash strength are cleared; time, direction and the other flash values
        // keep their last values.
        s.m_173356_("WarpStrength").m_5985_(0f);
        s.m_173356_("FlashStrength").m_5985_(0f);
    }
}
