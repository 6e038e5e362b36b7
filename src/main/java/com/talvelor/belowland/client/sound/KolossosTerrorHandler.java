package com.talvelor.belowland.client.sound;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.KolossosEntity;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client-side Kolossos proximity audio in the Oak Hallways dimension. Plays
 * four looping layers (three terror bands and a chase layer) and crossfades
 * between them based on distance to the nearest Kolossos. Beyond the audible
 * range the layers fade out and are stopped after a period of silence;
 * leaving the dimension stops them at once.
 */
public class KolossosTerrorHandler {

    /**
     * All four layers are created and stopped together; non-null exactly while started is true.
     */
    private static KolossosLayerSound layer1;   // far band
    private static KolossosLayerSound layer2;   // mid band
    private static KolossosLayerSound layer3;   // near band
    private static KolossosLayerSound chase;    // close-range chase

    private static boolean started = false;
    private static int silentTicks = 0;
    private static KolossosEntity trackedKolossos = null;
    /**
     * Counts down each tick; at zero or below a full entity scan is run.
     */
    private static int rescanCooldown = 0;
    /**
     * Exposed through closestKolossosDistance; MAX_VALUE means no Kolossos is tracked.
     */
    private static double lastBestDist = Double.MAX_VALUE;

    // Ticks out of range before the layers are torn down.
    private static final int SILENT_TICKS_BEFORE_STOP = 80;

    // Max audible range: beyond this, every layer is at zero.
    private static final double MAX_AUDIBLE = 320.0;

    // Re-scan interval: slower while a Kolossos is tracked, faster while searching.
    private static final int RESCAN_TICKS_TRACKING = 10;
    private static final int RESCAN_TICKS_SEARCHING = 5;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Reset tracking and stop any playing layers so the next start creates fresh instances.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            trackedKolossos = null;
            rescanCooldown = 0;
            lastBestDist = Double.MAX_VALUE;
            if (started) stopSounds(mc);
            return; // level unloaded — nothing to drive audio for
        }
        // No fading or silence counting while paused, so the grace period does not run out during
        // a pause.
        if (mc.m_91104_()) {
            return; // paused: leave volumes unchanged
        }

        // Leaving the dimension stops at once, skipping the fade and grace period.
        if (!mc.f_91073_.m_46472_().equals(ModDimensions.OAKHALLWAYS)) {
            trackedKolossos = null;
            rescanCooldown = 0;
            lastBestDist = Double.MAX_VALUE;
            if (started) stopSounds(mc);
            return;
        }

        // Drop tracked ref if the Kolossos was removed or we changed level, so we re-scan below.
        if (trackedKolossos != null && (trackedKolossos.m_213877_() || trackedKolossos.m_9236_() != mc.f_91073_)) {
            trackedKolossos = null;
            rescanCooldown = 0;
        }
        if (--rescanCooldown <= 0) {
            // The box is 20 blocks wider than the audible range, so an entity just outside it is
            // already tracked when it enters range.
            AABB box = mc.f_91074_.m_20191_().m_82400_(MAX_AUDIBLE + 20);
            KolossosEntity best = null;
            double bd = Double.MAX_VALUE;
            for (KolossosEntity k : mc.f_91073_.m_45976_(KolossosEntity.class, box)) {
                // Takes the nearest by straight-line distance; on a tie the first entity found is
                // kept.
                double d = k.m_20270_(mc.f_91074_);
                if (d < bd) { bd = d; best = k; }
            }
            trackedKolossos = best;
            rescanCooldown = (trackedKolossos != null) ? RESCAN_TICKS_TRACKING : RESCAN_TICKS_SEARCHING;
        }

        // Between scans the distance of the tracked entity is still updated every tick.
        double bestDist = (trackedKolossos != null) ? trackedKolossos.m_20270_(mc.f_91074_) : Double.MAX_VALUE;
        lastBestDist = bestDist;
        boolean inRange = bestDist <= MAX_AUDIBLE;

        if (inRange && !started) {
            startSounds(mc);
        }
        // Out of range and never started: nothing to fade or tear down.
        if (!started) return;

        if (inRange) {
            silentTicks = 0;

            // Distance-based crossfade: each layer ramps in as the player enters its band
            // and ramps out again as the next, closer band takes over.
            float v1 = ramp(bestDist, MAX_AUDIBLE, 300.0) * ramp(bestDist, 220.0, 240.0); // layer1: 320..220
            float v2 = ramp(bestDist, 240.0, 220.0) * ramp(bestDist, 140.0, 160.0);        // layer2: 240..140
            float v3 = ramp(bestDist, 160.0, 140.0) * ramp(bestDist,  80.0, 100.0);       // layer3: 160..80
            // Rises from 0 at 100 blocks to 1 at 80 and below.
            float vc = ramp(bestDist, 100.0,  80.0);                                       // chase: only up close

            layer1.setVolume(v1);
            layer2.setVolume(v2);
            layer3.setVolume(v3);
            chase.setVolume(vc);
        } else {
            // Fade everything down, then tear down after a grace period out of range.
            if (layer1 != null) layer1.setVolume(layer1.getCurrentVolume() * 0.95F);
            if (layer2 != null) layer2.setVolume(layer2.getCurrentVolume() * 0.95F);
            if (layer3 != null) layer3.setVolume(layer3.getCurrentVolume() * 0.95F);
            if (chase  != null)  chase.setVolume(chase.getCurrentVolume()  * 0.95F);

            silentTicks++;
            // Stops after 81 consecutive out-of-range ticks; coming back into range resets the
            // count.
            if (silentTicks > SILENT_TICKS_BEFORE_STOP) stopSounds(mc);
        }
    }

    /** Distance to the tracked Kolossos from the last tick, or MAX_VALUE if none. */
    public static double closestKolossosDistance() {
        return lastBestDist;
    }

    private static void startSounds(Minecraft mc) {
        layer1 = new KolossosLayerSound(ModSounds.KOLOSSOS_TERROR1.get());
        layer2 = new KolossosLayerSound(ModSounds.KOLOSSOS_TERROR2.get());
        layer3 = new KolossosLayerSound(ModSounds.KOLOSSOS_TERROR3.get());
        chase  = new KolossosLayerSound(ModSounds.KOLOSSOS_TERROR_CHASE.get());
        mc.m_91106_().m_120367_(layer1);
        mc.m_91106_().m_120367_(layer2);
        mc.m_91106_().m_120367_(layer3);
        mc.m_91106_().m_120367_(chase);
        started = true;
        silentTicks = 0;
    }

    private static void stopSounds(Minecraft mc) {
        // Stop all layers and reset tracking state.
        if (layer1 != null) layer1.stopNow();
        if (layer2 != null) layer2.stopNow();
        if (layer3 != null) layer3.stopNow();
        if (chase  != null)  chase.stopNow();
        // All references are cleared so the next start always creates fresh instances.
        chase = null; layer3 = null; layer2 = null; layer1 = null;
        started = false;
        silentTicks = 0;
        trackedKolossos = null;
        rescanCooldown = 0;
    }

    /**
     * Linear ramp of distance from `near` (0) to `far` (1), clamped to [0,1].
     * Either order of bounds works; equal bounds give a step at that distance.
     */
    private static float ramp(double distance, double near, double far) {
        // Avoids dividing by zero when near equals far.
        if (near == far) return distance >= far ? 1.0F : 0.0F;
        // Example: ramp(310, 320, 300) gives (310-320)/(300-320) = 0.5.
        double t = (distance - near) / (far - near);
        return (float) Math.max(0.0, Math.min(1.0, t));
    }
}
