package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.EthanEntity;
import com.talvelor.belowland.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * HARD tier event: Ethan in his plain (rage) form appears 30-50 blocks from the player on open
 * ground and hunts them. He tunnels through walls and bridges water on his own, so no further
 * help is given here.
 */
public class EthanSpawnEvent implements IEvent {

    private static final int SPAWN_DISTANCE_MIN = 30;
    private static final int SPAWN_DISTANCE_MAX = 50;

    @Override public String id() { return "ethan_spawn"; }
    @Override public EventTier tier() { return EventTier.HARD; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return true;
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        RandomSource rng = level.f_46441_;
        // Up to 20 tries; if all fail the event ends without spawning.
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            double dist = SPAWN_DISTANCE_MIN + rng.m_188500_() * (SPAWN_DISTANCE_MAX - SPAWN_DISTANCE_MIN);
            // The heightmap puts the spot on the top surface, ignoring leaves, so tree canopies
            // never count as ground. This holds even when the player is underground, unlike the
            // deceiver's ±6 search.
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    player.m_20183_().m_7918_((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist)));
            if (isOpenGround(level, ground)) {
                spawn(level, player, ground, false, false);
                return;
            }
        }
    }

    /**
     * Spawns an Ethan at {@code pos}, facing and targeting the player. A deceiver starts in the
     * approach state; {@code hunter} decides whether its reveal drags the player to belowland
     * (true) or attacks (false).
     */
    static void spawn(ServerLevel level, ServerPlayer player, BlockPos pos,
                      boolean deceive, boolean hunter) {
        EthanEntity ethan = ModEntities.ETHAN.get().m_20615_(level);
        // If no entity is made, nothing spawns and nothing is logged.
        if (ethan == null) return;
        // Measured from the block centre, the same point he is placed at below.
        double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
        double dz = player.m_20189_() - (pos.m_123343_() + 0.5);
        // Yaw 0 faces +Z, so atan2(-dx, dz) turns him toward the player.
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        ethan.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, 0f);
        // The target is set before spawning: the deceive approach and the chase both follow it.
        ethan.m_6710_(player);
        // The deceive state is set before he joins the level, so his first tick already runs the
        // approach.
        if (deceive) {
            ethan.setBelowlandHunter(hunter);
            ethan.startMediumDeceive();
        }
        // Called with MobSpawnType.EVENT before the entity is added to the level.
        ethan.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        // If the level refuses the entity, return without logging.
        if (!level.m_7967_(ethan)) return;
        Belowland.LOGGER.info("[Belowland] Ethan{} spawned at {} for {}.",
                deceive ? (hunter ? " (deceiver, belowland hunter)" : " (deceiver)") : "",
                pos, player.m_7755_().getString());
    }

    /** Solid block below and two free blocks (feet and head), as the other spawn events test. */
    static boolean isOpenGround(ServerLevel level, BlockPos ground) {
        // ground is the feet block, not the floor: the solid block is the one beneath it.
        return level.m_8055_(ground.m_7495_()).m_280296_()
                && level.m_8055_(ground).m_60795_()
                && level.m_8055_(ground.m_7494_()).m_60795_();
    }
}
