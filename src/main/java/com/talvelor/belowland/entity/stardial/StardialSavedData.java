package com.talvelor.belowland.entity.stardial;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Overworld {@link SavedData} that records the game time at which a
 * {@link StardialEntity} last despawned. Used to enforce the spawn cooldown.
 *
 * <p>Stored on the overworld level.
 */
public class StardialSavedData extends SavedData {

    private static final String KEY = "belowland_stardial";

    /**
     * Cooldown in ticks (5 minutes).
     */
    public static final long SPAWN_COOLDOWN_TICKS = 6000L;

    /**
     * Long.MIN_VALUE means no despawn recorded yet; the subtraction below would overflow on it, so
     * it is checked first.
     */
    private long lastDespawnedAt = Long.MIN_VALUE;

    public static StardialSavedData get(ServerLevel level) {
        // The server's overworld storage is always used, whatever level is passed, so all
        // dimensions share one record.
        DimensionDataStorage storage = level.m_7654_().m_129783_().m_8895_();
        return storage.m_164861_(
                StardialSavedData::load,
                StardialSavedData::new,
                KEY);
    }

    public void stampDespawn(long gameTime) {
        this.lastDespawnedAt = gameTime;
        m_77762_(); // mark dirty
    }

    public boolean isCooldownElapsed(long currentGameTime) {
        if (lastDespawnedAt == Long.MIN_VALUE) return true;
        // With 6000 ticks, a despawn at time 12000 allows spawning again from time 18000.
        return currentGameTime - lastDespawnedAt >= SPAWN_COOLDOWN_TICKS;
    }

    public long getLastDespawnedAt() {
        return lastDespawnedAt;
    }

    public static StardialSavedData load(CompoundTag tag) {
        StardialSavedData d = new StardialSavedData();
        // A saved tag without the key reads as 0, not MIN_VALUE, so the cooldown then counts from
        // game time 0.
        d.lastDespawnedAt = tag.m_128454_("LastDespawnedAt");
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("LastDespawnedAt", lastDespawnedAt);
        return tag;
    }
}
