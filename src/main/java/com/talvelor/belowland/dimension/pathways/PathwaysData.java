/*
 * Stores per-level saved state: a set of packed (lane, slot) keys and a map from player UUID to an
 * (x, z) pair. get returns the level's instance, built by load when saved data exists and by the
 * constructor otherwise. Each mutator calls m_77762_ only when the contents really change, and
 * m_7176_ and load convert both collections to and from NBT.
 */
package com.talvelor.belowland.dimension.pathways;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side persistence for Pathways: which feature slots have been placed,
 * and a per-player anchor position (x, z).
 */
public class PathwaysData extends SavedData {
    public static final String NAME = "pathways_data";

    /**
     * Each (laneN, slotK) pair is packed into one long the same way a chunk position is, so
     * distinct pairs get distinct keys.
     */
    private final Set<Long> placed = new HashSet<>();
    /**
     * These arrays stay private: getAnchor hands out copies and setAnchor stores a new array, so
     * callers cannot alter a saved anchor.
     */
    private final Map<UUID, double[]> anchors = new HashMap<>();

    public static PathwaysData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            PathwaysData::load, PathwaysData::new, NAME);
    }

    /** A copy of the player's stored anchor (x, z), or null if none is set. */
    public double[] getAnchor(UUID id) {
        double[] a = anchors.get(id);
        return a == null ? null : new double[] { a[0], a[1] };
    }

    public void setAnchor(UUID id, double x, double z) {
        anchors.put(id, new double[] { x, z });
        m_77762_();
    }

    public void clearAnchor(UUID id) {
        // Clearing a player who has no anchor leaves the data unchanged.
        if (anchors.remove(id) != null) m_77762_();
    }

    public boolean isPlaced(int laneN, int slotK) {
        return placed.contains(ChunkPos.m_45589_(laneN, slotK));
    }

    public void markPlaced(int laneN, int slotK) {
        // HashSet.add returns false for a key already present, so marking a slot twice does not
        // flag the data again.
        if (placed.add(ChunkPos.m_45589_(laneN, slotK))) m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128388_("placed", placed.stream().mapToLong(Long::longValue).toArray());
        ListTag list = new ListTag();
        for (Map.Entry<UUID, double[]> e : anchors.entrySet()) {
            CompoundTag c = new CompoundTag();
            // The UUID goes under "id", which load checks before it reads an entry.
            c.m_128362_("id", e.getKey());
            c.m_128347_("x", e.getValue()[0]);
            c.m_128347_("z", e.getValue()[1]);
            list.add(c);
        }
        tag.m_128365_("anchors", list);
        return tag;
    }

    public static PathwaysData load(CompoundTag tag) {
        PathwaysData data = new PathwaysData();
        for (long l : tag.m_128467_("placed")) data.placed.add(l);
        ListTag list = tag.m_128437_("anchors", 10); // 10 = compound tag type
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            // Entries without an "id" are dropped instead of being stored under a made-up key.
            if (c.m_128403_("id")) {
                data.anchors.put(c.m_128342_("id"), new double[] {
                    c.m_128459_("x"), c.m_128459_("z") });
            }
        }
        return data;
    }
}
