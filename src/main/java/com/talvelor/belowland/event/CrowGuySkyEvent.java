package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.CrowGuyEntity;
import com.talvelor.belowland.entity.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * CROWGUY event: fires only when the player is under open sky, standing on a
 * block shortly below their feet that has a large amount of air beneath it.
 *
 * <p>Spawns the crow well clear of the player and above them.</p>
 */
public class CrowGuySkyEvent implements IEvent {

    /** How far below the player's feet to look for a supporting block. */
    private static final int    SUPPORT_SCAN    = 3;
    /** How far below the support to count air blocks. */
    private static final int    AIR_SCAN        = 24;
    /** Minimum number of air blocks counted below the support. */
    private static final int    MIN_AIR_GAP     = 14;
    /** Spawn this far out horizontally, and this far above the player. */
    private static final double SPAWN_HORIZONTAL = 95.0;
    private static final double SPAWN_ABOVE      = 30.0;

    @Override public String id()          { return "crowguy_sky"; }
    @Override public EventTier tier()     { return EventTier.MEDIUM; }
    @Override public int weight()         { return 5; }
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return false;
        ServerLevel level = player.m_284548_();
        BlockPos feet = player.m_20183_();

        // Must be under open sky.
        if (!level.m_45527_(feet)) return false;

        // First block with a collision shape within a short drop below the feet.
        BlockPos.MutableBlockPos m = feet.m_122032_();
        BlockPos support = null;
        for (int i = 1; i <= SUPPORT_SCAN; i++) {
            m.m_122178_(feet.m_123341_(), feet.m_123342_() - i, feet.m_123343_());
            // A non-empty collision shape counts as support, which takes in slabs and fences as
            // well as full blocks.
            if (!level.m_8055_(m).m_60812_(level, m).m_83281_()) {
                support = m.m_7949_();
                break;
            }
        }
        if (support == null) return false;

        // Count the air blocks below that support.
        int airRun = 0;
        for (int i = 1; i <= AIR_SCAN; i++) {
            m.m_122178_(support.m_123341_(), support.m_123342_() - i, support.m_123343_());
            BlockState b = level.m_8055_(m);
            // Air is counted anywhere in the 24 blocks below, not only as one unbroken run, so 14
            // scattered air blocks also pass.
            if (b.m_60795_()) airRun++;
        }
        return airRun >= MIN_AIR_GAP;
    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;

        double sx = player.m_20185_() + Math.cos(angle) * SPAWN_HORIZONTAL;
        double sz = player.m_20189_() + Math.sin(angle) * SPAWN_HORIZONTAL;
        // Capped 5 blocks under the build ceiling so a player near the top doesn't push the spawn
        // out of the world.
        double sy = Math.min(player.m_20186_() + SPAWN_ABOVE, level.m_151558_() - 5);

        CrowGuyEntity crow = ModEntities.CROWGUY.get().m_20615_(level);
        if (crow == null) return;
        // Yaw is the raw spawn angle in degrees and is not turned toward the player.
        crow.m_7678_(sx, sy, sz, (float)Math.toDegrees(angle), 0f);
        level.m_7967_(crow);
    }
}
