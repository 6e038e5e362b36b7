package com.talvelor.belowland.eyeless;

/** Phases of the Eyeless event. */
public enum EyelessPhase {
    /**
     * Durations assume 20 ticks per second.
     */
    DORMANT,  // 0:30–0:50 — invisible, nothing
    IDLE,     // 0:04 — visible, no attack yet
    ATTACK    // 0:0.25 — kills players who aren't crouching
}
