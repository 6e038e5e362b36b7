package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.MimicEntity;
import com.talvelor.belowland.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class MimicSpawnEvent implements IEvent {

    private static final int SPAWN_DISTANCE = 15;
    /**
     * The open-field check covers an area (2*6+1)² = 169 blocks wide.
     */
    private static final int OPEN_FIELD_RADIUS = 6;

    @Override public String id() { return "mimic_spawn"; }
    @Override public EventTier tier() { return EventTier.MINIMAL; }
    @Override public int weight() { return 8; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // Only fires where the sky is visible just above the player's head.
        BlockPos head = player.m_20183_().m_6630_((int)player.m_20192_() + 1);
        return player.m_284548_().m_45527_(head);
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource rng = level.f_46441_;

        // Pick a direction to spawn in
        Vec3 lookHorizontal = player.m_20154_().m_82542_(1, 0, 1).m_82541_();
        // Looking straight up or down leaves a near-zero horizontal look vector that can't be
        // normalised to a usable direction.
        if (lookHorizontal.m_82556_() < 0.1) {
            // Fallback: player looking straight up/down, pick random direction
            double angle = rng.m_188500_() * Math.PI * 2;
            lookHorizontal = new Vec3(Math.cos(angle), 0, Math.sin(angle));
        }

        // Fixed 15 blocks along the horizontal look direction, in plain view in front of the
        // player.
        Vec3 spawnVec = player.m_20182_().m_82549_(lookHorizontal.m_82490_(SPAWN_DISTANCE));
        BlockPos targetPos = BlockPos.m_274446_(spawnVec);

        // Snap to ground via heightmap.
        BlockPos ground = level.m_5452_(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                targetPos
        );

        // Check line-of-sight from player to spawn point. If blocked, abort.
        // This prevents mimic from spawning behind walls/into caves.
        Vec3 mimicHead = new Vec3(
                ground.m_123341_() + 0.5,
                ground.m_123342_() + 1.6,
                ground.m_123343_() + 0.5
        );
        Vec3 playerEye = player.m_146892_();

        BlockHitResult clip = level.m_45547_(new ClipContext(
                playerEye,
                mimicHead,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));

        // Any block hit on the way from the player's eyes to the mimic's head aborts this firing;
        // there is no retry.
        if (clip.m_6662_() != HitResult.Type.MISS) return;  // terrain blocks LOS

        // Check for open field around the spawn point.
        if (!isOpenField(level, ground, OPEN_FIELD_RADIUS)) return;

        MimicEntity mimic = ModEntities.MIMIC.get().m_20615_(level);
        if (mimic == null) return;

        // Orient toward the player.
        Vec3 toPlayer = player.m_20182_().m_82492_(
                ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
        // Converts the direction to a yaw in degrees; the −90 offset fits the game's yaw, where 0
        // faces +Z.
        float yaw = (float) (Math.atan2(toPlayer.f_82481_, toPlayer.f_82479_) * (180.0 / Math.PI)) - 90f;
        mimic.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, yaw, 0);
        mimic.setTarget(player);

        mimic.m_6518_(level, level.m_6436_(ground),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(mimic);
    }

    // Sample every position within radius one block above center; count the non-air ones.
    private boolean isOpenField(ServerLevel level, BlockPos center, int radius) {
        int blockedCount = 0, totalChecks = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos check = center.m_7918_(dx, 1, dz);
                totalChecks++;
                if (!level.m_8055_(check).m_60795_()) blockedCount++;
            }
        }
        // Fewer than 15% non-air: with 169 samples, at most 25 may be blocked.
        return (float) blockedCount / totalChecks < 0.15f; // <15% blocked = open field
    }
}
