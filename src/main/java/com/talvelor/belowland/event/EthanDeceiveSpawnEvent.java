package com.talvelor.belowland.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * MEDIUM tier event: Ethan's deceiver. He appears nearby in his medium look and walks up to the
 * player; within reach the help_me cutscene plays, then he reveals and attacks.
 *
 * <p>{@link #summonDeceiverNearby} is the cursed-ingot summon: the same deceiver, but its reveal
 * hunts the player down and drags them to belowland.
 */
public class EthanDeceiveSpawnEvent implements IEvent {

    /** Far enough that the approach is seen, well inside the 400-tick approach timeout. */
    private static final int SPAWN_DISTANCE_MIN = 16;
    /**
     * dist falls in [16, 24). After truncation, a column can end up slightly closer than 16
     * blocks.
     */
    private static final int SPAWN_DISTANCE_MAX = 24;

    @Override public String id() { return "ethan_deceive_spawn"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // No player condition; the floor search decides whether anything spawns.
        return true;
    }

    @Override
    public void fire(ServerPlayer player) {
        // A plain deceiver: hunter is false, so its reveal attacks instead of dragging the player
        // away.
        summon(player.m_284548_(), player, false);
    }

    /** Summons a belowland-hunter deceiver near the player. */
    public static void summonDeceiverNearby(ServerLevel level, ServerPlayer player) {
        summon(level, player, true);
    }

    private static void summon(ServerLevel level, ServerPlayer player, boolean hunter) {
        BlockPos spot = findFloorNear(level, player);
        // If no floor is found, nothing spawns and the event ends quietly.
        if (spot == null) return;
        EthanSpawnEvent.spawn(level, player, spot, true, hunter);
    }

    /**
     * A floor 16-24 blocks away, searched from 6 above to 6 below the player's feet so it works
     * in caves and other dimensions too; null after 24 failed columns.
     */
    private static BlockPos findFloorNear(ServerLevel level, ServerPlayer player) {
        RandomSource rng = level.f_46441_;
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = rng.m_188500_() * Math.PI * 2.0;
            double dist = SPAWN_DISTANCE_MIN + rng.m_188500_() * (SPAWN_DISTANCE_MAX - SPAWN_DISTANCE_MIN);
            // The offsets are truncated toward zero. With angle 0 and dist 19.7, the column is 19
            // blocks along +X at the player's own height.
            BlockPos base = player.m_20183_().m_7918_((int) (Math.cos(angle) * dist), 0, (int) (Math.sin(angle) * dist));
            // Searching top-down returns the highest open floor within six blocks of the player's
            // feet.
            for (int dy = 6; dy >= -6; dy--) {
                BlockPos check = base.m_7918_(0, dy, 0);
                if (EthanSpawnEvent.isOpenGround(level, check)) return check;
            }
        }
        return null;
    }
}
