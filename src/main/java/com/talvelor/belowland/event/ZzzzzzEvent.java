package com.talvelor.belowland.event;

import com.talvelor.belowland.Config;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.entity.ZzzzzzEntity;
import com.talvelor.belowland.entity.ZzzzzzGroup;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseSavedData;
import com.talvelor.belowland.house.HouseTracker;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * MEDIUM tier — spawns a group of Zzzzzz entities at the nearest raidable house
 * region around the player (they take blocks from the house, not the player).
 *
 * See HouseTracker.findRaidableHouse for the gating rules; the search covers
 * 256 blocks around the player.
 *
 * Spawn parameters are configurable in Config:
 *   ZZZZZZ_SPAWN_COUNT, ZZZZZZ_SPAWN_RADIUS, ZZZZZZ_BLOCKS_TO_TAKE.
 */
public class ZzzzzzEvent implements IEvent {
    public static final String ID = "zzzzzz";

    @Override public String id() { return ID; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        UUID id = player.m_20148_();
        // Integer division turns absolute day time into a day index, for example 50000 / 24000 =
        // day 2, which drives the house restock cooldown.
        long currentDay = player.m_284548_().m_46468_() / 24000L;
        HouseRegion region = HouseTracker.findRaidableHouse(id, player.m_20183_(),
                256.0, currentDay);
        return region != null;
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        UUID id = player.m_20148_();
        long currentDay = level.m_46468_() / 24000L;
        // The house is looked up again instead of reusing the canFireFor result, because its state
        // may have changed in between; the event aborts if no house is found now.
        HouseRegion house = HouseTracker.findRaidableHouse(id, player.m_20183_(),
                256.0, currentDay);
        if (house == null) return;

        int count     = Config.ZZZZZZ_SPAWN_COUNT.get();
        int radius    = Config.ZZZZZZ_SPAWN_RADIUS.get();
        int total     = Config.ZZZZZZ_BLOCKS_TO_TAKE.get();

        // One group is shared by every spawned entity, so the block quota applies to the whole
        // group rather than to each entity.
        ZzzzzzGroup group = new ZzzzzzGroup(total, house);
        var random = level.m_213780_();

        for (int i = 0; i < count; i++) {
            BlockPos spawn = pickSpawnAround(level, house.getCenter(), radius, random);
            ZzzzzzEntity z = ModEntities.ZZZZZZ.get().m_20615_(level);
            // When create returns null, that member is skipped and the group ends up smaller than
            // count.
            if (z == null) continue;
            z.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                    random.m_188501_() * 360f, 0f);
            z.assignGroup(group, house);
            z.m_6518_(level, level.m_6436_(spawn), MobSpawnType.EVENT, null, null);
            level.m_7967_(z);
        }

        // Put the house on restock cooldown so repeated calls don't re-raid same house.
        int restockDays = 6 + random.m_188503_(5); // 6..10 days
        // The cooldown is recorded even if fewer entities spawned than requested.
        house.onRaided(currentDay, restockDays);
        // Marking the saved data dirty makes the new cooldown persist across restarts.
        HouseSavedData.get(level).m_77762_();
    }

    private BlockPos pickSpawnAround(ServerLevel level, BlockPos center, int radius,
                                      RandomSource rng) {
        // Try a few random surface positions within radius; fall back to above the center.
        for (int attempt = 0; attempt < 16; attempt++) {
            // Offsets fall in -radius to +radius inclusive; for example radius 4 draws from 9
            // values, -4 to 4.
            int dx = rng.m_188503_(radius * 2 + 1) - radius;
            int dz = rng.m_188503_(radius * 2 + 1) - radius;
            int x = center.m_123341_() + dx;
            int z = center.m_123343_() + dz;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            // The heightmap Y is the first free block above the surface; both it and the block
            // above must be empty so a two-high mob fits.
            if (level.m_46859_(pos) && level.m_46859_(pos.m_7494_())) return pos;
        }
        // After 16 failed tries the spawn falls back to two blocks above the centre, with no
        // emptiness check.
        return center.m_6630_(2);
    }
}
