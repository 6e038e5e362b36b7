package com.talvelor.belowland.client.effect;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side “parry hitstop + camera shake”: <b>cheap hitstop</b>.
 * <p>
 * The tick component runs in {@code phase == TickEvent.Phase.END}. The level
 * tick speed is left alone; instead the player's movement and input are
 * clamped for a few ticks while a decaying camera jitter plays.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class ParryEffectClient {

    /** Ticks of effective hitstop. */
    private static final int HITSTOP_TICKS = 4;
    /**
     * Keep equal to HITSTOP_TICKS at 20 ticks per second so the shake lasts as long as the
     * movement clamp.
     */
    private static final long HITSTOP_MS   = 200L; // <-- 4/20s  hitstop = 200ms
    /** Peak shake amount per unit of strength. */
    private static final double SHAKE_AMP  = 0.07;

    /**
     * Decay 30/s, rotation 30 per unit amount capped at 8, offset capped at 0.35, reroll every 25
     * ms, and frozen while paused.
     */
    private static final CameraJitterShake SHAKE = new CameraJitterShake(
            30.0,
            30f, 8.0f, 0.35,
            25, true);

    private static int hitstopRemaining = 0;
    private static float intensity = 1.0f;
    
    /** How long the parry cooldown runs after a trigger. */
    private static final long PARRY_COOLDOWN_MS = 1000L;
    
    /**
     * Time (ms) at which the parry cooldown ends; {@code Long.MIN_VALUE} = none yet.
     */
    private static long parryCooldownUntil = Long.MIN_VALUE;

    private ParryEffectClient() {}

    public static void trigger(float strength) {
        hitstopRemaining = HITSTOP_TICKS;
        intensity = strength;
        // Wall-clock time, unlike the shake's monotonic clock; a system clock change shifts the
        // cooldown.
        parryCooldownUntil = System.currentTimeMillis() + PARRY_COOLDOWN_MS;
        SHAKE.trigger(SHAKE_AMP * strength, HITSTOP_MS);
    }

    /**
     * Parry-cooldown fraction, [0..1].
     */
    public static float parryCooldownFraction() {
        long now = System.currentTimeMillis();
        if (now >= parryCooldownUntil) return 0.0F;
        // Divides by the literal 1000 rather than PARRY_COOLDOWN_MS; the two must change together.
        return Math.min(1.0F, (parryCooldownUntil - now) / 1000.0F);
    }

    public static boolean isHitstop() {
        return hitstopRemaining > 0;
    }

    public static float getIntensity() {
        return intensity;
    }

    // ---- Effect ---- /

    /**
     * World-space camera offset for the given tick.
     */
    public static double[] cameraOffset(float partialTick) {
        // partialTick is ignored; the offset comes from wall time. Null means no shake is running.
        return SHAKE.cameraOffset();
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float[] rot = SHAKE.rotationOffset();
        if (rot == null) return;
        event.setYaw(event.getYaw()     + rot[0]);
        event.setPitch(event.getPitch() + rot[1]);
        // Roll replaces any roll from earlier listeners rather than adding to it.
        event.setRoll(rot[2]);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (Minecraft.m_91087_().m_91104_()) return;

        // Decremented before the clamp, as in ImpactFrameClient.
        if (hitstopRemaining > 0) hitstopRemaining--;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && hitstopRemaining > 0) {
            // Zero horizontal velocity and most vertical velocity, keeping a
            // small fraction — same as ImpactFrameClient.
            player.m_20334_(0.0, player.m_20184_().f_82480_ * 0.1, 0.0);
            player.f_20900_ = 0.0F;
            player.f_20902_ = 0.0F;
            player.f_20901_ = 0.0F;
        }
    }
}
