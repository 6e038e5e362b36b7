package com.talvelor.belowland.client;

/** Client-side stamina pool and related climb/screen-effect state for wall climbing. */
public final class ClimbStamina {
    /**
     * Full stamina pool. fraction() divides by this, so 200 stamina reads as 0.5.
     */
    public static final float MAX = 400f;

    private ClimbStamina() {}

    /**
     * These fields are volatile so that writes from one thread are seen by readers on another.
     */
    public static volatile float stamina = MAX;
    public static volatile boolean boosting = false;
    public static volatile boolean depleted = false;

    public static volatile boolean fastClimbing = false;
    public static volatile int sprintTicks = 0;
    /** Extra FOV added on top of the dynamic FOV. */
    public static volatile float fovAdd = 0f;
    /** Transient FOV bump layered on top of {@link #fovAdd}. */
    public static volatile float fovImpulse = 0f;
    /** 0→1 strength of the white screen vignette. */
    public static volatile float whiteVignette = 0f;
    /** 0→1 strength of the black screen vignette. */
    public static volatile float blackVignette = 0f;

    /**
     * Not clamped, so the result leaves 0..1 if stamina is set outside 0..MAX.
     */
    public static float fraction() { return stamina / MAX; }

    /** Clear the transient climb flags while keeping the stamina value. */
    public static void clearTransient() {
        // depleted and sprintTicks are left untouched here; only resetAll clears them.
        boosting = false;
        fastClimbing = false;
    }

    /**
     * Restores every field to its starting value, stamina included.
     */
    public static void resetAll() {
        stamina = MAX;
        boosting = false;
        depleted = false;
        fastClimbing = false;
        sprintTicks = 0;
        fovAdd = 0f;
        fovImpulse = 0f;
        whiteVignette = 0f;
        blackVignette = 0f;
    }

    /** Vanilla climb speed. */
    public static final double VANILLA_CLIMB_Y = 0.1176;
    /** Boosted climb speed (2× vanilla). */
    public static final double BOOST_CLIMB_Y = 0.2352;
    /** 75% of vanilla climb speed. */
    public static final double SLOW_CLIMB_Y = 0.0882;
}
