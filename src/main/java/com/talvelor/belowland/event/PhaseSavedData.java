/*
 * Stores one optional locked phase on the overworld's data storage, whatever level get is given.
 * lock and unlock replace it and mark the data dirty, and the saver and load round-trip it by enum
 * name under the lockedPhase key.
 */
package com.talvelor.belowland.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists the locked phase across server restarts.
 */
public class PhaseSavedData extends SavedData {

    private static final String NAME = "belowland_phase";

    private Phase lockedPhase = null;

    public static PhaseSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                PhaseSavedData::load, PhaseSavedData::new, NAME);
    }

    /** Null means not locked. */
    public Phase getLockedPhase() { return lockedPhase; }
    public boolean isLocked()     { return lockedPhase != null; }

    public void lock(Phase phase) {
        this.lockedPhase = phase;
        // Marked dirty even when the same phase is locked again.
        m_77762_();
    }

    public void unlock() {
        this.lockedPhase = null;
        m_77762_();
    }

    public static PhaseSavedData load(CompoundTag tag) {
        PhaseSavedData data = new PhaseSavedData();
        if (tag.m_128441_("lockedPhase")) {
            try {
                // A stored name that matches no Phase constant is ignored, leaving the phase
                // unlocked.
                data.lockedPhase = Phase.valueOf(tag.m_128461_("lockedPhase"));
            } catch (IllegalArgumentException ignored) {}
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Nothing is written when unlocked, so load finds no key and restores null.
        if (lockedPhase != null) tag.m_128359_("lockedPhase", lockedPhase.name());
        return tag;
    }
}
