/*
 * Persists Catacombs state for a server level: a set of tile coordinates already placed and an
 * armed flag that can only be turned on. get fetches the instance from the level's data storage
 * under NAME, either loading it with load or creating an empty one. The mutators call m_77762_
 * when their state changes, and m_7176_ writes the set as a long array beside the flag, which load
 * reads back.
 */
package com.talvelor.belowland.dimension.catacombs;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side persistent state for the Catacombs: which tiles have already
 * been placed and whether the dimension has been armed.
 */
public class CatacombsData extends SavedData {

    public static final String NAME = "catacombs_data";

    private final Set<Long> placed = new HashSet<>();
    private boolean armed = false;

    public CatacombsData() {}

    public boolean isArmed() {
        return armed;
    }

    /** Marks the Catacombs as armed. */
    public void arm() {
        if (!armed) {
            armed = true;
            m_77762_();
        }
    }

    public static CatacombsData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                CatacombsData::load, CatacombsData::new, NAME);
    }

    public boolean isPlaced(int tileI, int tileJ) {
        // Tile pairs are packed into one long with ChunkPos.m_45589_. isPlaced and markPlaced use
        // the same packing, so a pair marked by one is found by the other.
        return placed.contains(ChunkPos.m_45589_(tileI, tileJ));
    }

    public void markPlaced(int tileI, int tileJ) {
        // Set.add returns false for a tile already recorded, so a duplicate mark doesn't call
        // m_77762_.
        if (placed.add(ChunkPos.m_45589_(tileI, tileJ))) {
            m_77762_();
        }
    }

    /** Forgets every recorded tile placement. */
    public void reset() {
        // Unlike the other mutators, this calls m_77762_ even when the set was already empty.
        placed.clear();
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        long[] arr = placed.stream().mapToLong(Long::longValue).toArray();
        tag.m_128388_("placed", arr);
        tag.m_128379_("armed", armed);
        return tag;
    }

    public static CatacombsData load(CompoundTag tag) {
        CatacombsData d = new CatacombsData();
        for (long l : tag.m_128467_("placed")) d.placed.add(l);
        d.armed = tag.m_128471_("armed");
        return d;
    }
}
