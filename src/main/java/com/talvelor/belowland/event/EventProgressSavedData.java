package com.talvelor.belowland.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Counts how many events of each tier this world has seen; {@link EventManager#currentPhase}
 * turns the counts into phase progression.
 */
public class EventProgressSavedData extends SavedData {

    private static final String NAME = "belowland_event_progress";

    /** Bumped by EventManager, which marks the data dirty after each change. */
    public int minimalSeen = 0;
    public int mediumSeen = 0;
    public int hardSeen = 0;

    /**
     * Kept on the overworld, so progress is shared across all dimensions.
     */
    public static EventProgressSavedData get(ServerLevel level) {
        // Every dimension resolves to the same instance, so all three counters are shared.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                EventProgressSavedData::load, EventProgressSavedData::new, NAME);
    }

    public static EventProgressSavedData load(CompoundTag tag) {
        EventProgressSavedData data = new EventProgressSavedData();
        // Missing keys read as 0, so a fresh world starts with no progress.
        data.minimalSeen = tag.m_128451_("minimalSeen");
        data.mediumSeen = tag.m_128451_("mediumSeen");
        data.hardSeen = tag.m_128451_("hardSeen");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Keys must match those read in load. Renaming one makes older saves read that count as 0.
        tag.m_128405_("minimalSeen", minimalSeen);
        tag.m_128405_("mediumSeen", mediumSeen);
        tag.m_128405_("hardSeen", hardSeen);
        return tag;
    }
}
