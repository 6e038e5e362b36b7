package com.talvelor.belowland.event;

/**
 * How heavy an event is. Declaration order matters: {@link Phase#allows} compares ordinals, so
 * each tier must come after the lighter ones.
 */
public enum EventTier {
    /**
     * NONE is ordinal 0, below every real tier.
     */
    NONE,
    MINIMAL,
    MEDIUM,
    HARD
}
