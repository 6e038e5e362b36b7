package com.talvelor.belowland.client.fog;

import com.talvelor.belowland.particle.ModParticles;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Owns The Fog's client-side visuals and wind audio scheduling. Everything script-facing goes
 * through the {@link #start} / {@link #endNow} API on the client thread.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TheFogClientHandler {

    /** Default far-plane distance reached at intensity 1. */
    public static final float FULL_FOG_FAR = 16.5f;
    /** Full densification near-plane distance reached at intensity 1. */
    public static final float FULL_FOG_NEAR = 0.0f;

    private static final float WISP_START_INTENSITY = 1.0f;

    /** Spawn fog wisps every N ticks. */
    private static final int WISP_INTERVAL_TICKS = 2;
    /** Per-wisp alpha. */
    private static final float WISP_MAX_ALPHA = 0.16f;

    /** Loop volume at full intensity, on top of vanilla master/ambient sliders. */
    private static final float SOUND_MAX_VOLUME = 0.85f;

    /** Gain and lift used to lighten the fog colour towards grey. */
    private static final float GREY_GAIN = 1.25f;
    private static final float GREY_LIFT = 0.06f;

    private enum State { IDLE, FADE_IN, HOLD, FADE_OUT }

    private static State state = State.IDLE;
    private static int ticksInState;
    private static int fadeInTicks = 160;
    private static int holdTicks = 1200;
    private static int fadeOutTicks = 240;
    /** Theme-specific end-state far plane distance (density actually reached at intensity=1). */
    private static float activeFogFar = FULL_FOG_FAR;
    private static double windAngle;
    private static WindLoopSound windSound;
    /** Fog-grey level from the last fog colour computation. */
    private static float lastFogGrey = 0.6f;

    private TheFogClientHandler() {}

    // ---------------------------------------------------------------- public API

    /** Start (or re-start) The Fog with the default far-plane distance. */
    public static void start(int fadeInTicks, int holdTicks, int fadeOutTicks) {
        start(fadeInTicks, holdTicks, fadeOutTicks, FULL_FOG_FAR);
    }

    /**
     * Begin or extend The Fog with the given easing-curve tick counts and theme-specific
     * end-state far-plane distance. If already running, it refreshes the hold duration and
     * replaces the active far-plane target. Called on the client thread.
     */
    public static void start(int fadeInTicks, int holdTicks, int fadeOutTicks, float fogFar) {
        // Replaced even while active, so a restart can retarget density without fading out first.
        activeFogFar = fogFar;

        // Clamped to at least 1 so intensity never divides by zero.
        TheFogClientHandler.fadeInTicks = Math.max(1, fadeInTicks);
        TheFogClientHandler.holdTicks = Math.max(1, holdTicks);
        TheFogClientHandler.fadeOutTicks = Math.max(1, fadeOutTicks);

        if (state == State.IDLE) {
            state = State.FADE_IN;
            ticksInState = 0;
            // Wind direction is randomised only on a fresh start; restarts keep the existing drift
            // direction.
            windAngle = Math.random() * Math.PI * 2.0;
        } else {
            // Already active (or fading out): refresh the hold so re-issuing doesn't pop the fog out.
            state = State.HOLD;
            ticksInState = 0;
        }

        Minecraft mc = Minecraft.m_91087_();
        // A new loop is queued only if none exists or the sound manager no longer plays the old
        // one, so restarts never stack wind loops.
        if (mc.f_91073_ != null && (windSound == null || !mc.m_91106_().m_120403_(windSound))) {
            windSound = new WindLoopSound();
            mc.m_91106_().m_120367_(windSound);
        }
    }

    /** End The Fog immediately (no fade). */
    public static void endNow() {
        // Intensity drops to 0 at once; WindLoopSound then stops itself on its next tick.
        state = State.IDLE;
        ticksInState = 0;
    }

    public static boolean isIdle() {
        return state == State.IDLE;
    }

    // ---------------------------------------------------------------- queried by WindLoopSound

    /** Sound loop's max-volume multiplier. */
    public static float soundMaxVolume() {
        return SOUND_MAX_VOLUME;
    }

    /** Fog-grey level from the last fog colour computation. */
    public static float fogGrey() {
        return lastFogGrey;
    }

    // ---------------------------------------------------------------- driving fade

    /**
     * Current fog blend weight. FADE_IN and FADE_OUT are linear over their respective tick
     * counts, but the output goes through a {@link #smootherstep} curve so the fog rises
     * gently from zero and settles without a linear-fade feel.
     */
    public static float intensityNow() {
        return intensity(0f);
    }

    public static float intensity(float partialTick) {
        float raw = switch (state) {
            // partialTick smooths the fade between ticks, e.g. 40 ticks plus 0.5 of 160 gives raw
            // 0.253.
            case FADE_IN -> (ticksInState + partialTick) / fadeInTicks;
            case HOLD -> 1f;
            case FADE_OUT -> 1f - (ticksInState + partialTick) / fadeOutTicks;
            default -> 0f;
        };
        // Clamp keeps smootherstep in [0,1]; FADE_OUT's raw would otherwise go negative on its
        // final frames.
        raw = Mth.m_14036_(raw, 0f, 1f);
        return smootherstep(raw);
    }

    /** Perlin smootherstep (6x⁵ - 15x⁴ + 10x³) — a smoother-than-cubic S-curve, so the fade has
     *  no perceptible second-derivative discontinuity at the endpoints. */
    private static float smootherstep(float t) {
        return t * t * t * (t * (t * 6f - 15f) + 10f);
    }

    // ---------------------------------------------------------------- tick

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase advances, so state changes once per client tick.
        if (e.phase != TickEvent.Phase.END || state == State.IDLE) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            endNow();
            return;
        }
        // The fog exists only in the overworld; changing dimension ends it immediately rather than
        // fading.
        if (mc.f_91073_.m_46472_() != Level.f_46428_) {
            endNow();
            return;
        }
        // Paused games freeze the fade timers and wisp spawning.
        if (mc.m_91104_()) return;

        ticksInState++;
        switch (state) {
            case FADE_IN -> { if (ticksInState >= fadeInTicks) { state = State.HOLD; ticksInState = 0; } }
            case HOLD -> { if (ticksInState >= holdTicks) { state = State.FADE_OUT; ticksInState = 0; } }
            case FADE_OUT -> { if (ticksInState >= fadeOutTicks) endNow(); }
            default -> { }
        }

        spawnWisps(mc);
    }

    private static void spawnWisps(Minecraft mc) {
        // Spawn only once the fade reaches full thickness.
        if (intensityNow() < WISP_START_INTENSITY) return;

        // Uses the player's tick count, so with interval 2 wisps spawn on every other player tick.
        if (mc.f_91074_.f_19797_ % WISP_INTERVAL_TICKS != 0) return;

        RandomSource r = mc.f_91073_.f_46441_;
        Vec3 eye = mc.f_91074_.m_146892_();
        double yawRad = mc.f_91074_.m_146908_() * (Math.PI / 180.0);
        Vec3 pVel = mc.f_91074_.m_20184_();

        // 45% chance of two wisps, else one: about 1.45 per spawning tick.
        int count = r.m_188501_() < 0.45f ? 2 : 1;
        for (int n = 0; n < count; n++) {
            // Forward-biased cone so wisps fan out into where the player is *looking*.
            double spread = (r.m_188500_() - 0.5) * Math.toRadians(140.0);
            double spawnAng = yawRad + spread;
            // Wisps land 3 to 8 blocks from the eye, inside the 16.5-block default fog far plane.
            double dist = 3.0 + r.m_188500_() * 5.0;
            double px = eye.f_82479_ + -Math.sin(spawnAng) * dist;
            double pz = eye.f_82481_ + Math.cos(spawnAng) * dist;
            // Spread wisps across a tall vertical band around eye-line.
            double py = eye.f_82480_ - 1.4 + r.m_188500_() * 2.8;

            // Directional drift along the wind angle, carried partly by the player's own motion.
            double windSpeed = 0.018 + r.m_188500_() * 0.022;
            double vx = Math.cos(windAngle) * windSpeed + pVel.f_82479_ * 0.6 + (r.m_188500_() - 0.5) * 0.006;
            double vz = Math.sin(windAngle) * windSpeed + pVel.f_82481_ * 0.6 + (r.m_188500_() - 0.5) * 0.006;
            double vy = (r.m_188500_() - 0.5) * 0.005 + pVel.f_82480_ * 0.3;
            mc.f_91073_.m_7106_(ModParticles.FOG_WISP.get(), px, py, pz, vx, vy, vz);
        }
    }

    // ---------------------------------------------------------------- fog

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        float i = intensity((float) event.getPartialTick());
        if (i <= 0f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != Level.f_46428_) return;
        // Skipped under water, lava or powder snow so those fog types keep their own look.
        if (event.getCamera().m_167685_() != FogType.NONE) return;

        float vanillaFar = event.getFarPlaneDistance();
        float vanillaNear = event.getNearPlaneDistance();

        // Geometric interpolation (linear in log-space) between vanilla far plane and the
        // configured target.
        float safeFar = Math.max(vanillaFar, 0.001f);
        // At i=0.5 with vanilla 192 and target 16.5, far is about sqrt(192*16.5), roughly 56.
        float far = (float) Math.exp(Mth.m_14139_(i, Math.log(safeFar), Math.log(activeFogFar)));
        float near = Mth.m_14179_(i, vanillaNear, FULL_FOG_NEAR);
        // The min ensures the fog only ever thickens, even if the theme target exceeds vanilla
        // far.
        far = Math.min(far, vanillaFar);
        near = Math.min(near, vanillaNear);

        event.setFarPlaneDistance(far);
        event.setNearPlaneDistance(near);
        event.setFogShape(FogShape.SPHERE);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        float i = intensity((float) event.getPartialTick());
        if (i <= 0f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91073_.m_46472_() != Level.f_46428_) return;
        if (event.getCamera().m_167685_() != FogType.NONE) return;
        // Pull the incoming colour toward a lightened grey of its own luma, with a slight warm
        // tilt (R up, B down).
        float r = event.getRed();
        float g = event.getGreen();
        float b = event.getBlue();
        // Rec. 601 luma weights, so brightness of the incoming sky colour is preserved in the
        // grey.
        float luma = 0.299f * r + 0.587f * g + 0.114f * b;
        // Example: luma 0.5 gives 0.5*1.25+0.06 = 0.685; result is clamped to [0.05, 0.85].
        float grey = Mth.m_14036_(luma * GREY_GAIN + GREY_LIFT, 0.05f, 0.85f);
        float tr = Math.min(1f, grey * 1.015f);
        float tg = grey;
        float tb = grey * 0.965f;
        event.setRed(Mth.m_14179_(i, r, tr));
        event.setGreen(Mth.m_14179_(i, g, tg));
        event.setBlue(Mth.m_14179_(i, b, tb));
        // Stored for WindLoopSound-side queries; equals luma at i=0 and the target grey at i=1.
        lastFogGrey = Mth.m_14179_(i, luma, grey);
    }

}
