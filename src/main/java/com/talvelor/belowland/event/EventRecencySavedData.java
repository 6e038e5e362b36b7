package com.talvelor.belowland.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Recency memory for the scheduler's weighted draw: recent fire counts per event id, lowered
 * once per elapsed day by {@link EventManager}, which edits the fields and marks the data dirty.
 */
public class EventRecencySavedData extends SavedData {

    private static final String NAME = "belowland_event_recency";

    /** Event id to recent fire count; entries that decay to zero are removed by EventManager. */
    public final Map<String, Integer> recentFires = new HashMap<>();

    /**
     * Day the decay was last applied. Below 0 until the first tick anchors it, so a new world
     * applies no decay on its first day.
     */
    public long lastDecayDay = -1L;

    /**
     * Kept on the overworld, so one recency memory covers all dimensions.
     */
    public static EventRecencySavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                EventRecencySavedData::load, EventRecencySavedData::new, NAME);
    }

    /**
     * Same list layout as EventAmmoSavedData, with "fires" in place of "used".
     */
    public static EventRecencySavedData load(CompoundTag tag) {
        EventRecencySavedData data = new EventRecencySavedData();
        // Type 10 = compound entries, each {id, fires}.
        ListTag list = tag.m_128437_("recentFires", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // If an id appears twice, the later entry wins.
            data.recentFires.put(entry.m_128461_("id"), entry.m_128451_("fires"));
        }
        // An older save without the key keeps the "never anchored" value.
        if (tag.m_128441_("lastDecayDay")) data.lastDecayDay = tag.m_128454_("lastDecayDay");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Integer> e : recentFires.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", e.getKey());
            entry.m_128405_("fires", e.getValue());
            list.add(entry);
        }
        tag.m_128365_("recentFires", list);
        // Always written, including -1, so a world that was never anchored reloads as never
        // anchored.
        tag.m_128356_("lastDecayDay", lastDecayDay);
        return tag;
    }
}
