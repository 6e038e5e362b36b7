package com.talvelor.belowland.event;

import net.minecraft.server.level.ServerPlayer;

/**
 * A unit of "something the mod does to a player". An event is eligible for
 * a player when {@link #canFireFor} returns true, and is run through
 * {@link #fireFor}.
 */
public interface IEvent {

    /** Stable identifier of this event. */
    String id();

    /** Tier label. */
    EventTier tier();

    /** Whether the event may fire for this player right now. */
    boolean canFireFor(ServerPlayer player);

    /** Execute the event. Side effects only — no return value. */
    void fire(ServerPlayer player);

    /**
     * Whether this event must only fire when the player is above ground.
     * Default {@code true}.
     */
    default boolean requiresSurface() {
        // Events that should also run underground, like the inventory censor, override this to
        // return false.
        return true;
    }

    /**
     * Fires the event. The default implementation just calls
     * {@link #fire(ServerPlayer)} and returns true.
     *
     * @return true if the event fired, false if it held back this cycle
     */
    default boolean fireFor(ServerPlayer player) {
        // Events that may hold back should override this method and return false; fire() by itself
        // cannot report whether it did anything.
        fire(player);
        return true;
    }

    /**
     * Optional cap on how many times this event fires; {@code -1} means
     * unlimited.
     */
    default int maxAmmo() {
        // A value of -1 means no cap. Any non-negative value is a budget, counted according to
        // ammoScope().
        return -1;
    }

    /** How {@link #maxAmmo} is counted. Defaults to {@link AmmoScope#WORLD}. */
    default AmmoScope ammoScope() {
        return AmmoScope.WORLD;
    }

    /** Where an event's {@link #maxAmmo} budget lives. See {@link #ammoScope()}. */
    enum AmmoScope {
        /** Counted per world. */
        WORLD,
        /** Counted per session. */
        SESSION
    }

    /** Relative selection weight. Defaults to 1. */
    default int weight() {
        return 1;
    }
}
