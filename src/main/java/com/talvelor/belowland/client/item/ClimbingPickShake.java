package com.talvelor.belowland.client.item;

import com.talvelor.belowland.client.effect.CameraJitterShake;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Climbing pick camera shake on the shared {@link CameraJitterShake}, in the manner of
 * {@link InfectedHookShake}: a sharp hit when the pick bites into the wall, a harder jolt when a
 * bite catches a fall, and a heavier, slower heave as the player mantles over the ledge.
 * Triggered by {@link ClimbingPickAscendClient}; CameraMixin adds the offset to the camera.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class ClimbingPickShake {
    private ClimbingPickShake() {}

    /** Impacts of the pick: the bite and the catch jolt share it, the later one replacing. */
    private static final CameraJitterShake HIT =
            new CameraJitterShake(16.0, 26.0f, 7.0f, 0.28, 25L, true);
    private static final double BITE_PEAK = 0.10;
    private static final long BITE_MS = 350L;
    /** The catch stops a fall, so it hits harder and lasts a little longer than a bite. */
    private static final double CATCH_PEAK = 0.16;
    private static final long CATCH_MS = 450L;

    /** The mantle: slower decay and reroll, a push rather than a hit. */
    private static final CameraJitterShake MANTLE =
            new CameraJitterShake(8.0, 14.0f, 4.0f, 0.15, 45L, true);
    private static final double MANTLE_PEAK = 0.06;
    private static final long MANTLE_MS = 400L;

    /** The pick bites into the wall. */
    public static void bite() {
        // HIT is shared with catchJolt, so a bite during a catch replaces the catch rather than
        // stacking on it.
        HIT.trigger(BITE_PEAK, BITE_MS);
    }

    /** The player pulls over the ledge. */
    public static void mantle() {
        // MANTLE is a separate instance, so a mantle adds to a running bite or catch.
        MANTLE.trigger(MANTLE_PEAK, MANTLE_MS);
    }

    /** A bite catches a fall. */
    public static void catchJolt() {
        HIT.trigger(CATCH_PEAK, CATCH_MS);
    }

    /** Summed camera offset of both shakes, or null when both are idle. */
    public static double[] cameraOffset(float partialTick) {
        // Both shakes are summed. Null only when both are idle.
        return CameraJitterShake.cameraOffset(HIT, MANTLE);
    }

    /** Adds both shakes' rotations to the camera angles. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        // Same two shakes as cameraOffset, so position and rotation stay matched.
        CameraJitterShake.addAngles(e, HIT, MANTLE);
    }
}
