package com.talvelor.belowland.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-scope ammo: how many charges of each event id have been spent in this world. The cap
 * itself is the event's {@link IEvent#maxAmmo}; EventManager compares against it.
 */
public class EventAmmoSavedData extends SavedData {

    private static final String NAME = "belowland_event_ammo";

    /**
     * Only ids with at least one recorded use are stored; an absent id means 0.
     */
    private final Map<String, Integer> used = new HashMap<>();

    /**
     * Kept on the overworld, so the charges are shared across all dimensions.
     */
    public static EventAmmoSavedData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                EventAmmoSavedData::load, EventAmmoSavedData::new, NAME);
    }

    /** Charges spent so far; 0 for an event never fired. */
    public int used(String eventId) {
        return used.getOrDefault(eventId, 0);
    }

    public void consume(String eventId) {
        // A new id starts at 1. Nothing here enforces the cap; the caller compares the count
        // against maxAmmo.
        used.merge(eventId, 1, Integer::sum);
        m_77762_();
    }

    /**
     * Gives one charge back. At a count of 1 the entry is removed rather than kept at 0;
     * refunding an event with no recorded use does nothing.
     */
    public void refund(String eventId) {
        Integer n = used.get(eventId);
        if (n == null) return;
        // n <= 1 also drops a stored 0 or negative count read back from disk.
        if (n <= 1) used.remove(eventId);
        else used.put(eventId, n - 1);
        m_77762_();
    }

    public static EventAmmoSavedData load(CompoundTag tag) {
        EventAmmoSavedData data = new EventAmmoSavedData();
        // Type 10 = compound entries, each {id, used}.
        ListTag list = tag.m_128437_("used", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // If an id appears twice in the list, the later entry wins.
            data.used.put(entry.m_128461_("id"), entry.m_128451_("used"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // HashMap order, so the list order can differ between saves; load does not depend on it.
        for (Map.Entry<String, Integer> e : used.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", e.getKey());
            entry.m_128405_("used", e.getValue());
            list.add(entry);
        }
        tag.m_128365_("used", list);
        return tag;
    }
}
