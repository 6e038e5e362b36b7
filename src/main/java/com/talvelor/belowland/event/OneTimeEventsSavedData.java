/*
 * Keeps a world-wide set of event ids that have already fired, stored on the overworld so every
 * dimension shares one record. get loads it from the stored tag or creates an empty one, markFired
 * adds ids, and the saver writes the set back as a list of strings that load reads.
 */
package com.talvelor.belowland.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent record of which one-time events have already fired in this world.
 *
 * <p>Storage layout: a single {@code "fired"} list of strings on the
 * overworld's data storage, under {@link #STORAGE_ID}.
 */
public final class OneTimeEventsSavedData extends SavedData {

    private static final String STORAGE_ID = "belowland_onetime_events";
    private static final String KEY       = "fired";

    private final Set<String> fired = new HashSet<>();

    /**
     * Any level may be passed; it is resolved to the overworld first.
     */
    public static OneTimeEventsSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                OneTimeEventsSavedData::load,
                OneTimeEventsSavedData::new,
                STORAGE_ID);
    }

    public boolean hasFired(String id) {
        return fired.contains(id);
    }

    public void markFired(String id) {
        // Adding an id already present changes nothing, so the data is marked dirty only on a real
        // change.
        if (fired.add(id)) m_77762_();
    }

    private static OneTimeEventsSavedData load(CompoundTag tag) {
        OneTimeEventsSavedData data = new OneTimeEventsSavedData();
        ListTag list = tag.m_128437_(KEY, 8); // 8 = string tag type
        for (int i = 0; i < list.size(); i++) {
            data.fired.add(list.m_128778_(i));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Iterates a HashSet, so the saved list order can differ between saves.
        for (String id : fired) list.add(StringTag.m_129297_(id));
        tag.m_128365_(KEY, list);
        return tag;
    }
}
