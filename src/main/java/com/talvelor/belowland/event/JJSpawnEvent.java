package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.JJEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * MEDIUM tier event: spawns the JJ entity and points it at the player.
 *
 * <h3>Spawn location strategy</h3>
 * <ol>
 *   <li>If the player has a confirmed house within {@link #DOOR_SEARCH_RANGE}
 *       blocks and is within {@link #PLAYER_NEAR_HOUSE} blocks of its
 *       center, JJ spawns on open ground a few blocks around that center.</li>
 *   <li>Failing that, JJ spawns 30-50 blocks from the player on valid
 *       surface ground.</li>
 * </ol>
 *
 * <p>Players already in {@link JJEntity#ALREADY_SCARED} are not eligible.</p>
 */
public class JJSpawnEvent implements IEvent {

    private static final int SPAWN_DISTANCE_MIN = 30;
    private static final int SPAWN_DISTANCE_MAX = 50;

    /** Range to search for the player's nearest confirmed house. */
    private static final double DOOR_SEARCH_RANGE = 80.0;
    /** Random offset off the house center (so JJ doesn't always spawn on the same spot). */
    private static final int DOOR_JITTER = 5;

    /** Player must be within this distance of a confirmed house for the door-spawn path. */
    private static final double PLAYER_NEAR_HOUSE = 30.0;

    @Override
    public String id() {
        return "jj_spawn";
    }

    @Override
    public EventTier tier() {
        return EventTier.MEDIUM;
    }

    @Override
    public int weight() {
        return 10;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return !JJEntity.ALREADY_SCARED.contains(player.m_20148_());
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource rng = level.f_46441_;

        // First try a spawn at the player's house.
        BlockPos spawnPos = tryDoorSpawn(player, level, rng);
        if (spawnPos == null) {
            // Fallback: random ring around the player.
            spawnPos = randomSpawn(player, level, rng);
        }
        if (spawnPos == null) return;

        JJEntity jj =
            ModEntities.JJ.get().m_20615_(level);
        if (jj == null) return;
        jj.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
            rng.m_188501_() * 360f, 0f);
        jj.setTargetPlayer(player);
        jj.m_6518_(level, level.m_6436_(spawnPos),
            MobSpawnType.EVENT, null, null);
        level.m_7967_(jj);
    }

    private BlockPos tryDoorSpawn(ServerPlayer player, ServerLevel level,
                                   RandomSource rng) {
        HouseRegion house = HouseTracker.findNearestConfirmedHouse(player.m_20148_(),
            player.m_20183_(), DOOR_SEARCH_RANGE);
        if (house == null) return null;
        // distSqr returns a squared distance, so the root is taken before comparing against 30
        // blocks. The house may be up to 80 blocks away, but only within 30 does this spawn path
        // apply.
        double distToHouse = Math.sqrt(house.getCenter().m_123331_(player.m_20183_()));
        if (distToHouse > PLAYER_NEAR_HOUSE) return null;

        // Anchor the search at the house center, jittered a few blocks.
        BlockPos doorBase = level.m_5452_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            new BlockPos(house.getCenter().m_123341_(), 0, house.getCenter().m_123343_()));

        for (int attempt = 0; attempt < 15; attempt++) {
            // nextIntBetweenInclusive gives offsets from -5 to 5, an 11 by 11 area around the
            // center.
            int ox = rng.m_216332_(-DOOR_JITTER, DOOR_JITTER);
            int oz = rng.m_216332_(-DOOR_JITTER, DOOR_JITTER);
            // The height is looked up again at each offset, so the candidates follow the terrain
            // instead of keeping the center's height.
            BlockPos candidate = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                doorBase.m_7918_(ox, 0, oz));
            if (isValidSpawn(level, candidate)) return candidate;
        }
        return null;
    }

    private BlockPos randomSpawn(ServerPlayer player, ServerLevel level,
                                  RandomSource rng) {
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            double dist = SPAWN_DISTANCE_MIN + rng.m_188500_()
                * (SPAWN_DISTANCE_MAX - SPAWN_DISTANCE_MIN);
            // Truncating to int can put the spawn slightly under 30 blocks away. After 20 failed
            // attempts nothing spawns at all.
            int dx = (int) (Math.cos(angle) * dist);
            int dz = (int) (Math.sin(angle) * dist);
            BlockPos ground = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                player.m_20183_().m_7918_(dx, 0, dz));
            if (isValidSpawn(level, ground)) return ground;
        }
        return null;
    }

    private boolean isValidSpawn(ServerLevel level, BlockPos ground) {
        // Needs a solid block below and two free blocks (feet and head), the same test the
        // infected pack search uses.
        return level.m_8055_(ground.m_7495_()).m_280296_()
            && level.m_8055_(ground).m_60795_()
            && level.m_8055_(ground.m_7494_()).m_60795_();
    }
}
