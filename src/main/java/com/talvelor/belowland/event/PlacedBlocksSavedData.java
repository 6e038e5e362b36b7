/*
 * Holds a set of packed block positions on the overworld's data storage, whatever level get is
 * given. add and remove change the set and mark it dirty, and the saver writes it as one long
 * array under the positions key that load reads back.
 */
package com.talvelor.belowland.event;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists player-placed block positions for this world.
 */
public class PlacedBlocksSavedData extends SavedData {

    private static final String KEY = "belowland_placed_blocks";

    private final LongOpenHashSet positions = new LongOpenHashSet();

    // ── Public API ────────────────────────────────────────────────────────────

    public void add(long packedPos) {
        // Adding a known position or removing an unknown one leaves the data clean.
        if (positions.add(packedPos)) m_77762_();
    }

    public void remove(long packedPos) {
        if (positions.remove(packedPos)) m_77762_();
    }

    public long[] toArray() {
        return positions.toLongArray();
    }

    // ── Serialization ─────────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Written in hash-set order, so the saved array order is not stable.
        tag.m_128388_("positions", positions.toLongArray());
        return tag;
    }

    public static PlacedBlocksSavedData load(CompoundTag tag) {
        PlacedBlocksSavedData data = new PlacedBlocksSavedData();
        // Duplicates in the stored array collapse into one entry.
        for (long l : tag.m_128467_("positions")) data.positions.add(l);
        return data;
    }

    // ── Data accessor ─────────────────────────────────────────────────────────

    public static PlacedBlocksSavedData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(PlacedBlocksSavedData::load, PlacedBlocksSavedData::new, KEY);
    }
}
