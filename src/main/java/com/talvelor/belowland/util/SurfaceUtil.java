package com.talvelor.belowland.util;

import net.minecraft.world.entity.player.Player;

/** Delegates to {@link Environment}. */
public final class SurfaceUtil {
    /**
     * Static helper only; never instantiated.
     */
    private SurfaceUtil() {}

    /** True whenever the player is NOT underground (open sky OR sheltered). */
    public static boolean isOnSurface(Player player) {
        return Environment.isOnSurface(player);
    }

    /** True only when the player is under the unobstructed open sky. */
    public static boolean isUnderOpenSky(Player player) {
        return Environment.isUnderOpenSky(player);
    }
}
