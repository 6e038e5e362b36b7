package com.talvelor.belowland.client.item;

import net.minecraft.world.phys.Vec3;

/**
 * Клиентское состояние захвата заражённого крюка. Пишется контроллером захвата,
 * читается эффектами и рендером троса.
 */
public final class InfectedHookClient {
    private InfectedHookClient() {}

    /** Идёт ли сейчас захват. */
    public static volatile boolean grappling = false;

    /** Точка прикрепления или null. */
    public static volatile Vec3 anchor = null;

    /** Скорость подтягивания в блоках/тик (для интенсивности эффектов). */
    public static volatile double reelSpeed = 0.0;

    /** Время (epoch ms), до которого действуют эффекты после отпускания. */
    public static volatile long flingUntilMs = 0L;

    public static boolean isGrappling() {
        return grappling;
    }

    /** Сброс состояния захвата. */
    public static void stop() {
        // stop() leaves flingUntilMs as it is, so the after-release effect window outlives a stop.
        // Callers that want it gone clear it themselves.
        grappling = false;
        anchor = null;
        reelSpeed = 0.0;
    }

    /**
     * This only calls stop(), so flingUntilMs is not cleared here either.
     */
    public static void reset() {
        stop();
    }
}
