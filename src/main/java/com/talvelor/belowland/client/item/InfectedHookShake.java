package com.talvelor.belowland.client.item;

import com.talvelor.belowland.client.effect.CameraJitterShake;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Тряска камеры крюка на общем {@link CameraJitterShake}: резкий «укус» при
 * зацепе и слабая постоянная тряска во время подтяга.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class InfectedHookShake {
    private InfectedHookShake() {}

    /** Резкий «укус» при зацепе. */
    private static final CameraJitterShake SHOT =
            new CameraJitterShake(14.0, 26.0f, 7.0f, 0.30, 25L, true);
    private static final double SHOT_PEAK = 0.12;
    private static final long SHOT_MS = 400L;

    /** Слабая тряска во время подтяга ({@link #reelTick}). */
    private static final CameraJitterShake LOOP =
            new CameraJitterShake(6.0, 9.0f, 3.0f, 0.09, 33L, true);
    /** Базовая сила тряски подтяга; масштабируется интенсивностью от 0.6 до 1. */
    private static final double LOOP_BASE = 0.016;
    private static final long LOOP_MS = 250L;

    /** Запускает «укус». */
    public static void bite() {
        // Each call retriggers the bite with the same peak and duration.
        SHOT.trigger(SHOT_PEAK, SHOT_MS);
    }

    /** Поддерживает тряску подтяга; {@code intensity} ограничивается до 0..1. */
    public static void reelTick(double intensity) {
        double t = intensity < 0 ? 0 : (intensity > 1 ? 1 : intensity);
        // Examples: intensity 0 gives 0.0096, intensity 1 gives 0.016. Out-of-range input is
        // clamped first.
        LOOP.trigger(LOOP_BASE * (0.6 + 0.4 * t), LOOP_MS);
    }

    /** Суммарное смещение камеры от обеих тряск или null, если обе неактивны. */
    public static double[] cameraOffset(float partialTick) {
        return CameraJitterShake.cameraOffset(SHOT, LOOP);
    }

    /** Добавляет к углам камеры повороты обеих тряск. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles e) {
        CameraJitterShake.addAngles(e, SHOT, LOOP);
    }
}
