package com.talvelor.belowland.event;

import com.talvelor.belowland.Config;

/**
 * Named phases. Each phase maps to a maximum allowed event tier and a target
 * events-per-Minecraft-day count. Events from any tier no higher than the
 * phase ceiling may fire.
 */
public enum Phase {

    /**
     * Declaration order matters: allows() compares tier ordinals against maxTier.
     */
    GRACE   (EventTier.NONE),
    PHASE_1 (EventTier.MINIMAL),
    PHASE_2 (EventTier.MEDIUM),
    PHASE_3 (EventTier.HARD);

    public final EventTier maxTier;

    Phase(EventTier maxTier) {
        this.maxTier = maxTier;
    }

    /** Target number of one-shot events to fire per Minecraft day in this phase. */
    public int eventsPerDay() {
        return switch (this) {
            case GRACE   -> 0;
            // Counts are read from config at each call, so config changes apply without a restart.
            case PHASE_1 -> Config.EVENTS_PHASE_1.get();
            case PHASE_2 -> Config.EVENTS_PHASE_2.get();
            case PHASE_3 -> Config.EVENTS_PHASE_3.get();
        };
    }

    /** Returns the phase to use for the given server-epoch day index. */
    public static Phase forDay(long day) {
        // Always Phase 1 regardless of day count.
        return PHASE_1;
    }

    /** True if events whose tier is <= this phase's ceiling are permitted. */
    public boolean allows(EventTier tier) {
        // A tier is allowed when its ordinal is no higher than the ceiling, so each phase also
        // permits every lower tier.
        return tier.ordinal() <= maxTier.ordinal();
    }
}
