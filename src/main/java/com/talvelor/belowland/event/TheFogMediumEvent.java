package com.talvelor.belowland.event;

import com.talvelor.belowland.entity.FromTheFogEntity;
import com.talvelor.belowland.entity.ModEntities;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CTheFogPacket;
import com.talvelor.belowland.util.SurfaceUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * MEDIUM event: Fog Scare.
 *
 * Sends a dense fog veil to the player (fade in, hold, fade out) and schedules
 * a single From The Fog silhouette to appear at the fog's edge after a delay.
 *
 * Only fires on the surface, at dusk or dawn, while the player is not underwater.
 */
public class TheFogMediumEvent implements IEvent {

    /** Fog far distance (blocks) when the veil is at maximum density. */
    public static final float FOG_FAR = 14.5f;
    /** Fade-in duration (ticks). */
    public static final int FADE_IN_TICKS  = 160; // 8s
    /** Fully-dense hold duration (ticks), 2 minutes. */
    public static final int HOLD_TICKS     = 2400;
    /** Fade-out duration (ticks). */
    public static final int FADE_OUT_TICKS = 240;

    // In-game timing ranges for dusk/dawn (day-time ticks, 0..23999)
    private static final long DUSK_START  = 11000L;
    /**
     * Dusk window runs from 11000 to 13700 inclusive; both ends are checked with >= and <=.
     */
    private static final long DUSK_END    = 13700L;
    /**
     * Dawn has no end bound: any time from 22300 up to 23999 counts, and the window stops where
     * the day wraps to 0.
     */
    private static final long DAWN_START  = 22300L;

    private static final int  SPAWN_DELAY_MIN_TICKS = 600;   // 30s

    /**
     * The spawn delay is drawn inclusively between the two bounds, so the maximum itself can be
     * chosen.
     */
    private static final int  SPAWN_DELAY_MAX_TICKS = 1200;  // 60s
    

    @Override public String id() { return "thefog_medium"; }
    @Override public EventTier tier() { return EventTier.MEDIUM; }
    @Override public int weight() { return 8; }
    @Override public boolean requiresSurface() { return true; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        // The cheap time check runs first; the underwater and surface checks only run inside the
        // dusk or dawn windows.
        if (!isLiminalTime(player.m_284548_())) return false;
        if (player.m_5842_()) return false;
        return SurfaceUtil.isOnSurface(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        // 1. Send the fog veil to the client
        ModNetworking.sendToPlayer(player, new S2CTheFogPacket(
                FADE_IN_TICKS, HOLD_TICKS, FADE_OUT_TICKS, FOG_FAR));

        // 2. Schedule the FTF via the shared scheduler after a 30-60s delay.
        int firstDelay = SPAWN_DELAY_MIN_TICKS
                + player.m_284548_().f_46441_.m_188503_(SPAWN_DELAY_MAX_TICKS - SPAWN_DELAY_MIN_TICKS + 1);
        // Only the first silhouette is queued here; the scheduler handles any follow-up. The
        // silhouette can arrive during the fade-in or the hold, because the delay never exceeds
        // fade-in plus hold.
        FogSilhouetteScheduler.schedule(player, firstDelay, /*isFollowup=*/false);
    }

    // ── FogSilhouetteScheduler integration ────────────────────────────────

    /**
     * Actually spawn the FTF entity. Called by FogSilhouetteScheduler after delay.
     * @param hunt whether the FTF should hunt the player after the fog wave
     */
    public static void trySpawnSilhouette(ServerPlayer player, boolean hunt) {
        // The scheduler runs after a delay, so the player may have changed dimension, dived or
        // gone underground; each gate is checked again and the spawn is silently dropped if any
        // fails.
        if (player.m_9236_().m_46472_() != Level.f_46428_) return;
        if (player.m_5842_()) return;
        if (!SurfaceUtil.isOnSurface(player)) return;

        ServerLevel level = player.m_284548_();
        double ang = level.f_46441_.m_188500_() * Math.PI * 2;
        // Spawn 28-34 blocks away, at the edge of the fog.
        double dist = 28 + level.f_46441_.m_188500_() * 6;
        double x = player.m_20185_() + Math.cos(ang) * dist;
        double z = player.m_20189_() + Math.sin(ang) * dist;

        // Place the entity on the surface at that column.
        BlockPos target = BlockPos.m_274561_(x, player.m_20186_(), z);
        // The heightmap ignores leaves, so under trees the entity stands on the ground instead of
        // on the canopy. The Y in target is replaced by the column's surface height.
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, target);

        FromTheFogEntity ftf = ModEntities.FROM_THE_FOG.get().m_20615_(level);
        if (ftf == null) return;
        // The yaw is taken from the spawn angle in degrees, so for example 90 degrees for an
        // entity placed on +Z. Coordinates are centred on the block.
        ftf.m_7678_(surface.m_123341_() + 0.5, surface.m_123342_(), surface.m_123343_() + 0.5,
                (float) Math.toDegrees(ang), 0);
        ftf.setMode(FromTheFogEntity.Mode.FOG_SCARE);
        ftf.setHuntAfterWave(hunt);
        level.m_7967_(ftf);
    }

    /** True if it's dusk or dawn. */
    public static boolean isLiminalTime(ServerLevel level) {
        long t = level.m_46468_() % 24000L;
        // Taking the time modulo 24000 lets the window repeat every day even though the day time
        // keeps counting up.
        return (t >= DUSK_START && t <= DUSK_END) || (t >= DAWN_START);
    }
}
