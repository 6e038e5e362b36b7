package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.ContenderEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.house.HouseRegion;
import com.talvelor.belowland.house.HouseTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The Contender. Spawns a hundred blocks out from the player's nearest confirmed
 * house, on the player's side of it, with a random trap type.
 */
public class ContenderRaidEvent implements IEvent {

    /** The player must be between 20 and 64 blocks from the house centre. */
    private static final double MIN_FROM_BED_SQ  = 20.0 * 20.0;
    private static final double MAX_FROM_BED_SQ  = 64.0 * 64.0;
    /** House resolution scan radius. */
    private static final int    HOUSE_SEARCH     = 200;
    /** Spawn this far from the house centre. */
    private static final double SPAWN_DISTANCE   = 100.0;
    /** Angular spread around the house-to-player direction. */
    private static final double SPAWN_SPREAD_DEG = 50.0;

    @Override public String id()          { return "contender_raid"; }
    @Override public EventTier tier()     { return EventTier.MEDIUM; }
    @Override public int weight()         { return 4; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return false;
        HouseRegion house = HouseTracker.findNearestConfirmedHouse(
                player.m_20148_(), player.m_20183_(), HOUSE_SEARCH);
        if (house == null) return false;
        double distSq = player.m_20183_().m_123331_(house.getCenter());
        // Bounds are compared squared to avoid a square root; both ends are inclusive.
        return distSq >= MIN_FROM_BED_SQ && distSq <= MAX_FROM_BED_SQ;
    }

    @Override
    public void fire(ServerPlayer player) {
        // The house is looked up again because it may have changed since canFireFor; a null here
        // silently cancels the raid.
        HouseRegion house = HouseTracker.findNearestConfirmedHouse(
                player.m_20148_(), player.m_20183_(), HOUSE_SEARCH);
        if (house == null) return;

        ServerLevel level   = player.m_284548_();
        BlockPos    bedPos  = house.getCenter();
        RandomSource random = level.f_46441_;

        // Direction from the house centre to the player.
        Vec3 toPlayer = player.m_20182_().m_82546_(Vec3.m_82512_(bedPos));
        // Below one block of separation the direction is unstable, so a random heading is used
        // instead.
        double baseAngle = toPlayer.m_82556_() > 1.0
                ? Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_)
                : random.m_188500_() * Math.PI * 2;

        // Spread the spawn angle around that direction.
        double spread = Math.toRadians((random.m_188500_() - 0.5) * 2 * SPAWN_SPREAD_DEG);
        double angle  = baseAngle + spread;

        double sx = bedPos.m_123341_() + Math.cos(angle) * SPAWN_DISTANCE;
        double sz = bedPos.m_123343_() + Math.sin(angle) * SPAWN_DISTANCE;

        // The house centre's Y is only a seed; the heightmap replaces it with the top non-leaf
        // motion-blocking surface.
        BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(sx, bedPos.m_123342_(), sz));

        ContenderEntity contender = ModEntities.CONTENDER.get().m_20615_(level);
        if (contender == null) return;

        contender.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                (float)Math.toDegrees(angle) + 180f, 0f);
        contender.setOwner(player.m_20148_());
        contender.setHouseCenter(bedPos);
        contender.setTrapType(randomTrap(level)); // re-rolled each encounter

        level.m_7967_(contender);
    }

    private static ContenderEntity.TrapType randomTrap(ServerLevel level) {
        ContenderEntity.TrapType[] all = ContenderEntity.TrapType.values();
        return all[level.f_46441_.m_188503_(all.length)];
    }
}
