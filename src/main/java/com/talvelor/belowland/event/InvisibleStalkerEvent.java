package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.InvisibleStalkerEntity;
import com.talvelor.belowland.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * MINIMAL — Invisible Stalker.
 *
 * <p>Spawns a single InvisibleStalkerEntity behind the player and points it
 * at that player.</p>
 *
 * <h3>Spawn point</h3>
 * {@link #SPAWN_DISTANCE} blocks behind the player, opposite their
 * horizontal look direction. Heightmap-corrected so the stalker stands on
 * the surface.
 */
public class InvisibleStalkerEvent implements IEvent {

    private static final int SPAWN_DISTANCE = 10;

    @Override
    public String id() {
        return "invisible_stalker";
    }

    @Override
    public EventTier tier() {
        return EventTier.MINIMAL;
    }

    @Override
    public int weight() {
        return 8;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return true;  // any-player eligibility
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();

        // Spawn behind the player relative to their look direction.
        Vec3 lookHorizontal = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        // Looking straight up or down leaves a horizontal vector of length about zero, which
        // normalize turns into zero. The fallback of +Z puts the stalker behind along -Z.
        if (lookHorizontal.m_82556_() < 0.1) lookHorizontal = new Vec3(0, 0, 1);  // edge case: looking straight up/down
        Vec3 behindPlayer = player.m_20182_().m_82546_(lookHorizontal.m_82490_(SPAWN_DISTANCE));
        BlockPos spawnPos = BlockPos.m_274446_(behindPlayer);

        // Find ground.
        BlockPos ground = level.m_5452_(
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos);

        InvisibleStalkerEntity stalker = ModEntities.INVISIBLE_STALKER.get().m_20615_(level);
        if (stalker == null) return;
        // The stalker gets the player's yaw, so it faces the same way as the player, toward the
        // player's back.
        stalker.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, player.m_146908_(), 0);
        stalker.setTargetPlayer(player);
        stalker.m_6518_(level, level.m_6436_(ground),
            MobSpawnType.EVENT, null, null);
        level.m_7967_(stalker);
    }
}
