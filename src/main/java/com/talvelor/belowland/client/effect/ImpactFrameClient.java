package com.talvelor.belowland.client.effect;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side “impact frame”: a brief white-screen flash with a hitstop.
 *
 * Three things happen after {@link #trigger}:
 *
 *   1. {@link #getFlashAlpha()} is held at {@link #getIntensity()} (capped at 1)
 *      during the hitstop and then decays back to zero over {@link #trigger}'s
 *      duration.
 *   2. {@link #onClientTick} zeros out the player's horizontal velocity and
 *      input for a brief "hitstop" window so the impact is felt.
 *   3. {@link #onCameraAngles} adds a small per-frame view-angle shake, so the
 *      freeze feels alive instead of like a screenshot.
 *
 * Single-instance state — only the most recent trigger matters; back-to-back
 * triggers reset the timer rather than stack.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class ImpactFrameClient {

    /** Number of ticks the hitstop lasts after a trigger. */
    private static final int HITSTOP_TICKS = 4;

    /** Ticks remaining until the flash has fully faded out. */
    private static int ticksRemaining = 0;
    /** Initial duration captured at trigger time so the alpha curve is correct. */
    private static int totalTicks = 0;
    /** Strength of the flash and shake. */
    private static float intensity = 1.0F;
    /** Hitstop counter; counts down as ticks decay so we know when to release. */
    private static int hitstopRemaining = 0;
    /** Snapshot of the player's look angles at the moment of impact. */
    private static float frozenYaw, frozenPitch;
    /**
     * Keeps frozenYaw/frozenPitch from the first camera callback after a trigger only; later
     * frames reuse them.
     */
    private static boolean anglesCaptured = false;

    private static final Random RNG = new Random();

    private ImpactFrameClient() {}

    /**
     * Starts the impact frame.
     *
     * @param x        impact world-X (unused)
     * @param y        impact world-Y (unused)
     * @param z        impact world-Z (unused)
     * @param duration number of ticks the white flash stays non-zero
     * @param strength the higher, the brighter the flash and shake
     */
    public static void trigger(double x, double y, double z, int duration, float strength) {
        // ticksRemaining and totalTicks must be set together; getFlashAlpha and the shake divide
        // one by the other.
        ImpactFrameClient.ticksRemaining = duration;
        ImpactFrameClient.totalTicks = duration;
        ImpactFrameClient.intensity = strength;
        // If duration is at most HITSTOP_TICKS the flash ends no later than the hitstop, and
        // nothing is drawn once ticksRemaining hits 0.
        ImpactFrameClient.hitstopRemaining = HITSTOP_TICKS;
        anglesCaptured = false;
    }

    /** @return alpha to render the white-screen flash with. */
    public static float getFlashAlpha() {
        if (ticksRemaining <= 0) return 0.0F;
        // During the hitstop window the flash is held at full intensity for
        // a clear "freeze frame" read; afterwards it fades out quadratically.
        if (hitstopRemaining > 0) return Math.min(1.0F, intensity);
        // Max guards against a zero duration. Example: 6 of 10 ticks left gives 0.36 times
        // intensity.
        float progress = (float) ticksRemaining / Math.max(1, totalTicks);
        return progress * progress * intensity;
    }

    /** @return true if player motion is currently being clamped. */
    public static boolean isHitstopActive() {
        return hitstopRemaining > 0;
    }

    /** @return the current shake/brightness strength. */
    public static float getIntensity() {
        return intensity;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Counters do not advance while paused, so a paused game holds the flash and hitstop.
        if (Minecraft.m_91087_().m_91104_()) return;

        if (ticksRemaining > 0) ticksRemaining--;
        // Decremented before the clamp, so with 4 ticks the player is held on the three ticks that
        // follow the trigger.
        if (hitstopRemaining > 0) hitstopRemaining--;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && hitstopRemaining > 0) {
            // Zero horizontal velocity and most vertical velocity for the
            // duration of the hitstop, keeping a small fraction of the latter.
            player.m_20334_(0.0, player.m_20184_().f_82480_ * 0.1, 0.0);
            // Stop movement input so the player can't move out of the
            // frozen pose mid-flash.
            player.f_20900_ = 0.0F;
            player.f_20902_ = 0.0F;
            player.f_20901_ = 0.0F;
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // The camera is only touched while the flash runs; a hitstop left over after the flash has
        // ended is not shaken.
        if (ticksRemaining <= 0) return;
        // During hitstop both yaw and pitch are LOCKED to their value at the
        // moment of impact, then they get jittered. After the freeze the
        // jitter is added to the live angles instead.
        if (hitstopRemaining > 0) {
            if (!anglesCaptured) {
                frozenYaw = event.getYaw();
                frozenPitch = event.getPitch();
                anglesCaptured = true;
            }
            // Jitter is uniform in plus or minus half of shake: at intensity 1, up to 1.75 degrees
            // each way.
            float shake = intensity * 3.5F;
            event.setYaw(frozenYaw + (RNG.nextFloat() - 0.5F) * shake);
            event.setPitch(frozenPitch + (RNG.nextFloat() - 0.5F) * shake);
            // Roll is set, not added, replacing any roll computed earlier for this frame.
            event.setRoll((RNG.nextFloat() - 0.5F) * shake * 0.6F);
            return;
        }
        // Post-freeze decaying shake — strongest right after the freeze ends,
        // tapering to zero over the same window as the white flash so the
        // camera feels settled by the time the screen reads clear.
        float progress = (float) ticksRemaining / Math.max(1, totalTicks);
        float shake = progress * progress * intensity * 2.0F;
        event.setYaw(event.getYaw()   + (RNG.nextFloat() - 0.5F) * shake);
        event.setPitch(event.getPitch() + (RNG.nextFloat() - 0.5F) * shake);
        event.setRoll((RNG.nextFloat() - 0.5F) * shake * 0.4F);
    }
}
