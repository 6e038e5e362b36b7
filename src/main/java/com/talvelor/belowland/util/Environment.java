package com.talvelor.belowland.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Classifies where a player is: under the open sky, sheltered on the surface,
 * or underground. The other helpers here derive from {@link #classify}.
 *
 * <ul>
 *   <li>{@link Where#EXPOSED} — the sky can see the player's head.</li>
 *   <li>{@link Where#SHELTERED} — not exposed, but not deep under cover either
 *       (overhangs, shallow ceilings, anything outside the overworld).</li>
 *   <li>{@link Where#UNDERGROUND} — below the terrain with more than
 *       {@code COVER_MAX} solid blocks above the head.</li>
 * </ul>
 */
public final class Environment {
    /**
     * Static helper only; never instantiated.
     */
    private Environment() {}

    /** Feet within this many blocks below the terrain top still count as surface. */
    private static final int SURFACE_TOLERANCE = 2;

    /** More solid blocks than this above the head means underground. */
    private static final int COVER_MAX = 6;

    /** Maximum number of blocks scanned above the head. */
    private static final int SCAN_LIMIT = 64;

    public enum Where {
        /** Under the open sky. */
        EXPOSED,
        /** Not exposed, but not underground either. */
        SHELTERED,
        /** Below terrain under real cover. */
        UNDERGROUND;

        public boolean isSurface()   { return this != UNDERGROUND; }
        public boolean isOpenSky()   { return this == EXPOSED; }
        public boolean isCave()      { return this == UNDERGROUND; }
    }

    /**
     * Classify the player's environment.
     *
     * <ol>
     *   <li><b>Exposure</b> – sky-visible head = {@link Where#EXPOSED}.</li>
     *   <li>Outside the overworld, anything not exposed is {@link Where#SHELTERED}.</li>
     *   <li><b>Elevation</b> – feet at or above the terrain top (minus
     *       {@code SURFACE_TOLERANCE}) = {@link Where#SHELTERED}.</li>
     *   <li><b>Cover</b> – scanning upward from the head to the world surface
     *       (at most {@code SCAN_LIMIT} blocks), more than {@code COVER_MAX}
     *       solid blocks = {@link Where#UNDERGROUND}.</li>
     * </ol>
     *
     * <p>Anything else is {@link Where#SHELTERED}.
     */
    public static Where classify(Player player) {
        Level level = player.m_9236_();
        BlockPos feet = player.m_20183_();
        BlockPos head = feet.m_7494_();

        // 1) EXPOSED — the sky can see your head.
        if (level.m_46472_() == null) { }
        if (level.m_45527_(head)) {
            return Where.EXPOSED;
        }

        // Outside the overworld, anything not exposed counts as sheltered.
        if (level.m_46472_() != Level.f_46428_) {
            return Where.SHELTERED;
        }

        // 2) ELEVATION — at or near the terrain top counts as surface.
        int colX = feet.m_123341_();
        int colZ = feet.m_123343_();
        // Leaves are ignored, so a tree canopy does not lift the terrain top.
        int motionSurface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, colX, colZ);
        // Example: terrain top at 70 gives surface for feet at 68 or higher; feet at 67 go on to
        // the cover scan.
        if (feet.m_123342_() >= motionSurface - SURFACE_TOLERANCE) {
            return Where.SHELTERED;
        }

        // 3) COVER — below the terrain. Count solid blocks from the head up
        //    toward the world surface, bounded by SCAN_LIMIT.
        int skySurface = Math.min(level.m_6924_(Heightmap.Types.WORLD_SURFACE, colX, colZ),
                head.m_123342_() + SCAN_LIMIT);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(colX, head.m_123342_(), colZ);
        int solidCover = 0;
        // Runs from the head block upward, stopping before the world-surface height, and counts
        // only solid blocks.
        for (int y = head.m_123342_(); y < skySurface; y++) {
            pos.m_142448_(y);
            BlockState state = level.m_8055_(pos);
            // Returns as soon as the 7th solid block is found, so the scan ends early in deep
            // rock; 6 or fewer falls through to SHELTERED.
            if (state.m_60815_() && ++solidCover > COVER_MAX) {
                return Where.UNDERGROUND; // buried under real cover, below terrain
            }
        }

        return Where.SHELTERED;
    }

    /** True under any non-cave state (open sky or sheltered surface). */
    public static boolean isOnSurface(Player player) {
        return classify(player).isSurface();
    }

    /** True only under the unobstructed open sky. */
    public static boolean isUnderOpenSky(Player player) {
        return classify(player).isOpenSky();
    }

    /** True only while underground. */
    public static boolean isInCave(Player player) {
        return classify(player).isCave();
    }
}
