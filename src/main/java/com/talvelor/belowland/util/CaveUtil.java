package com.talvelor.belowland.util;

import net.minecraft.world.entity.player.Player;

/** Delegates to {@link Environment}. */
public final class CaveUtil {
    /**
     * Static helper only; never instantiated.
     */
    private CaveUtil() {}

    /** True only when the player is classified as underground by Environment. */
    public static boolean isInCave(Player player) {
        return Environment.isInCave(player);
    }
}
