/*
 * Global mutable switches for the classic look, read directly by client code such as the fog
 * handler. load() can overwrite four of them from Config. setOldLook turns every boolean switch
 * off as a group and later restores them from a saved copy. Numeric and String settings are never
 * touched by setOldLook, so they keep their values across a toggle.
 */
package com.talvelor.belowland.client.render;

import com.talvelor.belowland.Config;

public final class AlphaLighting {
    /**
     * These defaults hold until load() or setOldLook changes them.
     */
    public static boolean ALPHA_SHEEP_SHEAR = true;
    public static boolean OLD_LOADING_SCREEN = true;
    public static boolean FORCE_DISABLE_HITBOXES = true;
    public static String HITBOX_BLOCKED_MESSAGE =
            "ERROR: Debug mode has been disabled by              .";
    public static boolean OLD_DURABILITY_BAR = true;
    public static boolean OLD_SKY_COLOR = true;
    public static int ALPHA_SKY_RGB = 0x8BBDFF;
    public static boolean HIDE_RECIPE_BOOK = true;
    public static boolean HIDE_TOASTS = true;
    public static boolean OLD_SNEAK_POSE = true;
    public static boolean OLD_ZOMBIE_ARMS = true;
    public static boolean DISABLE_SMOOTH_SNEAK = true;
    public static boolean DISABLE_COOLDOWN_ANIM = true;
    public static boolean DISABLE_ARM_SWAY = true;
    public static boolean DISABLE_SWEEP_PARTICLES = true;
    public static boolean DISABLE_TOOL_BREAK_VFX = true;
    public static boolean DISABLE_COLLISION_BOB = true;
    public static boolean DISABLE_ITEM_MERGING = true;
    public static boolean DISABLE_SWING_ON_DROP = true;
    public static boolean OLD_DROPPED_ITEMS = true;
    public static boolean OLD_SWING = true;
    public static boolean ALPHA_FOG = true;
    public static boolean ALPHA_SKY_TINT = true;
    /**
     * AlphaFogHandler multiplies both ratios by the far-plane distance, so an end ratio of 1.00
     * keeps the original far distance.
     */
    public static float FOG_START_RATIO = 0.30f;
    public static float FOG_END_RATIO = 1.00f;
    /**
     * Master switch: while it is false, the fog handlers do nothing, whatever ALPHA_FOG or
     * ALPHA_SKY_TINT say.
     */
    public static boolean ENABLED = true;
    public static boolean DISABLE_AO = true;
    public static double FALLOFF = 0.95;
    public static double NETHER_FALLOFF = 0.90;
    public static float MIN_BRIGHTNESS = 0.05f;
    private AlphaLighting() {}
    /**
     * Copies only ENABLED, DISABLE_AO and the two falloffs from Config; every other field keeps
     * its current value. If this runs while the old look is off, it overwrites ENABLED and
     * DISABLE_AO. A later setOldLook(true) then restores the snapshot over them.
     */
    public static void load() {
        ENABLED = Config.ALPHA_LIGHTING_ENABLED.get();
        DISABLE_AO = Config.ALPHA_DISABLE_AO.get();
        FALLOFF = Config.ALPHA_FALLOFF.get();
        NETHER_FALLOFF = Config.ALPHA_NETHER_FALLOFF.get();
    }
    /**
     * Holds the 23 switch values saved between setOldLook(false) and setOldLook(true); null means
     * nothing is saved.
     */
    private static boolean[] snapshot = null;
    public static void setOldLook(boolean on) {
        if (!on) {
            // Only the first off call saves. Repeated off calls therefore keep the values from
            // before the first one, not the all-false state.
            if (snapshot == null) {
                snapshot = new boolean[] {
                        ENABLED, DISABLE_AO,
                        ALPHA_SHEEP_SHEAR,
                        OLD_LOADING_SCREEN, FORCE_DISABLE_HITBOXES, OLD_DURABILITY_BAR,
                        OLD_SKY_COLOR, HIDE_RECIPE_BOOK, HIDE_TOASTS,
                        OLD_SNEAK_POSE, OLD_ZOMBIE_ARMS, DISABLE_SMOOTH_SNEAK,
                        DISABLE_COOLDOWN_ANIM, DISABLE_ARM_SWAY,
                        DISABLE_SWEEP_PARTICLES, DISABLE_TOOL_BREAK_VFX,
                        DISABLE_COLLISION_BOB, DISABLE_ITEM_MERGING,
                        DISABLE_SWING_ON_DROP, OLD_DROPPED_ITEMS,
                        OLD_SWING, ALPHA_FOG, ALPHA_SKY_TINT
                };
            }
            ALPHA_SKY_TINT = false;
            ALPHA_FOG = false;
            OLD_SWING = false;
            OLD_DROPPED_ITEMS = false;
            DISABLE_SWING_ON_DROP = false;
            DISABLE_ITEM_MERGING = false;
            DISABLE_COLLISION_BOB = false;
            DISABLE_TOOL_BREAK_VFX = false;
            DISABLE_SWEEP_PARTICLES = false;
            DISABLE_ARM_SWAY = false;
            DISABLE_COOLDOWN_ANIM = false;
            DISABLE_SMOOTH_SNEAK = false;
            OLD_ZOMBIE_ARMS = false;
            OLD_SNEAK_POSE = false;
            HIDE_TOASTS = false;
            HIDE_RECIPE_BOOK = false;
            OLD_SKY_COLOR = false;
            OLD_DURABILITY_BAR = false;
            FORCE_DISABLE_HITBOXES = false;
            OLD_LOADING_SCREEN = false;
            ALPHA_SHEEP_SHEAR = false;
            DISABLE_AO = false;
            ENABLED = false;
        } else {
            // Turning on without a saved copy changes nothing, so the defaults or loaded values
            // stand.
            if (snapshot != null) {
                var s = snapshot; int i = 0;
                // The read order must match the array order above. Inserting a switch in only one
                // of the two places shifts every later value.
                ENABLED = s[i++];
                DISABLE_AO = s[i++];
                ALPHA_SHEEP_SHEAR = s[i++];
                OLD_LOADING_SCREEN = s[i++];
                FORCE_DISABLE_HITBOXES = s[i++];
                OLD_DURABILITY_BAR = s[i++];
                OLD_SKY_COLOR = s[i++];
                HIDE_RECIPE_BOOK = s[i++];
                HIDE_TOASTS = s[i++];
                OLD_SNEAK_POSE = s[i++];
                OLD_ZOMBIE_ARMS = s[i++];
                DISABLE_SMOOTH_SNEAK = s[i++];
                DISABLE_COOLDOWN_ANIM = s[i++];
                DISABLE_ARM_SWAY = s[i++];
                DISABLE_SWEEP_PARTICLES = s[i++];
                DISABLE_TOOL_BREAK_VFX = s[i++];
                DISABLE_COLLISION_BOB = s[i++];
                DISABLE_ITEM_MERGING = s[i++];
                DISABLE_SWING_ON_DROP = s[i++];
                OLD_DROPPED_ITEMS = s[i++];
                OLD_SWING = s[i++];
                ALPHA_FOG = s[i++];
                ALPHA_SKY_TINT = s[i++];
                // Clearing the copy lets the next off call take a fresh snapshot.
                snapshot = null;
            }
        }
    }
}
