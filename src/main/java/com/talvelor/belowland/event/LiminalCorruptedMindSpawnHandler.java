/*
 * Runs on the end phase of each server-side player tick and, when the player's tick count is a
 * multiple of SPAWN_INTERVAL, tries to add one Corrupted Mind near a player who is in a Liminal
 * dimension. It counts both Mind types in a box around the player and stops once the combined cap
 * is met. It then chooses a winger or a ground Mind, each with its own cap, and places it at a
 * spot from pickAir or pickGround on a ring MIN_DIST to MAX_DIST away. A null spot or a null
 * factory result ends the attempt, so each call adds at most one mob.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.CorruptedMindGroundEntity;
import com.talvelor.belowland.entity.CorruptedMindWingerEntity;
import com.talvelor.belowland.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the Corrupted Minds spawning in the Liminal dimensions. Spawns are
 * rate-limited (per-player tick cadence), capped near the player, and kept
 * 14-34 blocks out so they never pop in point-blank.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class LiminalCorruptedMindSpawnHandler {

    private LiminalCorruptedMindSpawnHandler() {}

    /** Attempt a spawn only every N ticks per player (20 ticks = 1s). */
    private static final int SPAWN_INTERVAL = 400;
    /**
     * Half-width of the counting box: the player's bounding box is grown by this much on every
     * side before both Mind types are counted.
     */
    private static final double CAP_RANGE = 48.0;
    /** Combined cap of the two Minds nearby; each type also has its own cap. */
    private static final int TOTAL_CAP = 10;
    /**
     * Checked only in the ground branch. With 8 ground and 1 winger the total is 9, under
     * TOTAL_CAP, but if the winger roll fails the ground branch returns, so nothing spawns that
     * cycle.
     */
    private static final int GROUND_CAP = 8;
    /**
     * Checked only as part of the winger roll; reaching it just sends every attempt to the ground
     * branch.
     */
    private static final int WINGER_CAP = 4;
    /**
     * Bounds of the random horizontal distance in both pickers; the offsets are truncated to whole
     * blocks, so the real distance can fall slightly short of these.
     */
    private static final int MIN_DIST = 14;
    private static final int MAX_DIST = 34;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both phases, so without this filter every check below would run
        // twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side player ticks fail this test, so only the server adds mobs.
        if (!(event.player instanceof ServerPlayer player)) return;
        // The counter belongs to each player, so players get their own 20-second cadence; a player
        // at tick 800 tries, one at tick 810 does not.
        if (player.f_19797_ % SPAWN_INTERVAL != 0) return;

        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        if (!ModDimensions.isLiminalDimension(dim)) return;

        ServerLevel level = player.m_284548_();
        RandomSource rng = level.f_46441_;

        int ground = level.m_45976_(CorruptedMindGroundEntity.class,
                player.m_20191_().m_82400_(CAP_RANGE)).size();
        int wingers = level.m_45976_(CorruptedMindWingerEntity.class,
                player.m_20191_().m_82400_(CAP_RANGE)).size();
        // Both counts are kept, since the per-type caps below reuse them.
        if (ground + wingers >= TOTAL_CAP) return;

        // Winger is the rarer variant — roll 1/3; skipped in Sandcastles.
        boolean flier = !ModDimensions.LIMINAL_SANDCASTLES.equals(dim)
                && wingers < WINGER_CAP && rng.m_188503_(3) == 0;

        // A winger needs a winger count under WINGER_CAP, a dimension other than Sandcastles and a
        // 1-in-3 roll; otherwise control falls to the ground branch.
        if (flier) {
            BlockPos pos = pickAir(player, level, rng);
            if (pos == null) return;
            CorruptedMindWingerEntity mob =
                    ModEntities.CORRUPTED_MIND_WINGER.get().m_20615_(level);
            if (mob == null) return;
            // The +0.5 centres the mob in its block column; the yaw is random in [0, 360).
            mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    rng.m_188501_() * 360f, 0f);
            // The spawn setup is run with the local difficulty at the chosen spot, before the mob
            // is added to the level.
            mob.m_6518_(level, level.m_6436_(pos),
                    MobSpawnType.NATURAL, null, null);
            level.m_7967_(mob);
        } else {
            if (ground >= GROUND_CAP) return;
            BlockPos pos = pickGround(player, level, rng);
            if (pos == null) return;
            CorruptedMindGroundEntity mob =
                    ModEntities.CORRUPTED_MIND_GROUND.get().m_20615_(level);
            if (mob == null) return;
            mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    rng.m_188501_() * 360f, 0f);
            mob.m_6518_(level, level.m_6436_(pos),
                    MobSpawnType.NATURAL, null, null);
            level.m_7967_(mob);
        }
    }

    /** Random spot at distance on solid ground at/near the player's height. */
    private static BlockPos pickGround(ServerPlayer player, ServerLevel level, RandomSource rng) {
        // Up to 16 random columns are tried; the first column with a valid standing spot wins.
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            // Example: a roll of 0.5 gives 14 + 0.5 * 20 = 24 blocks; at angle 0 that is an x
            // offset of +24 and a z offset of 0.
            double dist = MIN_DIST + rng.m_188500_() * (MAX_DIST - MIN_DIST);
            int x = player.m_146903_() + (int) (Math.cos(angle) * dist);
            int z = player.m_146907_() + (int) (Math.sin(angle) * dist);
            // Scan a small vertical band around the player's height for a standing spot.
            for (int y = player.m_146904_() + 4; y >= player.m_146904_() - 8; y--) {
                BlockPos foot = new BlockPos(x, y, z);
                // A valid spot has a solid block underneath and air at both foot and head height.
                if (level.m_8055_(foot.m_7495_()).m_280296_()
                        && level.m_8055_(foot).m_60795_()
                        && level.m_8055_(foot.m_7494_()).m_60795_()) {
                    return foot;
                }
            }
        }
        // Null after 16 failed columns; the caller then returns, and the next try comes a full
        // interval later.
        return null;
    }

    /** Random free-air spot at distance, a few blocks above the player. */
    private static BlockPos pickAir(ServerPlayer player, ServerLevel level, RandomSource rng) {
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            double dist = MIN_DIST + rng.m_188500_() * (MAX_DIST - MIN_DIST);
            int x = player.m_146903_() + (int) (Math.cos(angle) * dist);
            // The height is 1 to 6 blocks above the player's block, since nextInt(6) returns 0 to
            // 5.
            int y = player.m_146904_() + 1 + rng.m_188503_(6);
            int z = player.m_146907_() + (int) (Math.sin(angle) * dist);
            BlockPos p = new BlockPos(x, y, z);
            // Only a two-block air pocket is required, with no floor check, because the winger is
            // placed in open air.
            if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()) {
                return p;
            }
        }
        return null;
    }
}
