/*
 * Holds every player's house regions, keyed by player UUID, in one saved-data object that
 * round-trips through NBT. get always goes through the server's overworld storage under one fixed
 * name, so a caller in any level receives the same store. load rebuilds the map from a tag, and
 * the save override writes it back under the same keys. getHouses and all hand out the stored
 * collections themselves, so edits made through them change what the next save writes.
 */
package com.talvelor.belowland.house;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent storage of all confirmed player houses.
 * Stored via {@link SavedData} in the overworld's data folder.
 */
public class HouseSavedData extends SavedData {

    private static final String NAME = "belowland_houses";

    private final Map<UUID, List<HouseRegion>> houses = new HashMap<>();

    // ── Accessors ────────────────────────────────────────────────────────────

    public static HouseSavedData get(ServerLevel level) {
        // Always use the overworld storage so all levels read the same file
        ServerLevel overworld = level.m_7654_().m_129783_();
        // HouseSavedData::load rebuilds the store from a stored tag and HouseSavedData::new gives
        // an empty one; both go to the overworld storage together with NAME.
        return overworld.m_8895_()
                        .m_164861_(HouseSavedData::load, HouseSavedData::new, NAME);
    }

    /** Returns the live mutable list of houses for {@code playerId}. */
    public List<HouseRegion> getHouses(UUID playerId) {
        // An unknown player gets an empty list stored for them, so even a lookup adds a map entry
        // that is later saved with an empty regions list.
        return houses.computeIfAbsent(playerId, k -> new ArrayList<>());
    }

    public Map<UUID, List<HouseRegion>> all() { return houses; }

    // ── NBT ──────────────────────────────────────────────────────────────────

    public static HouseSavedData load(CompoundTag tag) {
        HouseSavedData data = new HouseSavedData();
        // 10 is the NBT compound type, so list entries of any other type are not returned.
        ListTag players = tag.m_128437_("players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag pTag     = players.m_128728_(i);
            UUID        playerId = pTag.m_128342_("playerId");
            ListTag     regionList = pTag.m_128437_("regions", 10);
            List<HouseRegion> regions = new ArrayList<>();
            for (int j = 0; j < regionList.size(); j++)
                regions.add(HouseRegion.load(regionList.m_128728_(j)));
            // If one UUID appears twice in the tag, the later region list replaces the earlier
            // one.
            data.houses.put(playerId, regions);
        }
        return data;
    }

    /**
     * Writes one compound per player, holding playerId and the regions serialized by
     * HouseRegion.save, under "players", matching the keys load reads.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        for (Map.Entry<UUID, List<HouseRegion>> entry : houses.entrySet()) {
            CompoundTag pTag = new CompoundTag();
            pTag.m_128362_("playerId", entry.getKey());
            ListTag regionList = new ListTag();
            for (HouseRegion r : entry.getValue()) regionList.add(r.save());
            pTag.m_128365_("regions", regionList);
            players.add(pTag);
        }
        tag.m_128365_("players", players);
        return tag;
    }
}
