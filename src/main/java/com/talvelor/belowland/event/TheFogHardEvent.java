/*
 * Hard-tier fog event. At dusk or dawn, if the player is on the surface and not underwater, it
 * sends a fog packet with a long four-minute hold and a far distance of 14.5. It then asks
 * FogSilhouetteScheduler to show a silhouette after a random delay of 30 to 60 seconds.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CTheFogPacket;
import com.talvelor.belowland.util.SurfaceUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Hard tier — surface fog plus a delayed silhouette scheduled through
 * {@link FogSilhouetteScheduler}. Distinct id {@code thefog_hard} from
 * {@link TheFogEvent}.
 */
public class TheFogHardEvent implements IEvent {

    public static final float FOG_FAR = 14.5f;

    // 8s fade in, 4 minutes hold, 12s fade out.
    public static final int FADE_IN_TICKS = 20 * 8;
    /**
     * The hold is 4800 ticks, so with the fades the fog lasts 6240 ticks, which is longer than the
     * latest silhouette delay.
     */
    public static final int HOLD_TICKS = 20 * 240;
    public static final int FADE_OUT_TICKS = 20 * 12;

    private static final int SPAWN_DELAY_MIN_TICKS = 20 * 30;
    private static final int SPAWN_DELAY_MAX_TICKS = 20 * 60;

    private static final long DUSK_START = 11_000L;
    private static final long DUSK_END = 13_700L;
    private static final long DAWN_START = 22_300L;

    @Override public String id() { return "thefog_hard"; }

    @Override public EventTier tier() { return EventTier.HARD; }

    @Override public int weight() { return 5; }

    @Override public boolean requiresSurface() { return true; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (!isLiminalTime(player.m_284548_())) return false;
        if (player.m_5842_()) return false;
        return SurfaceUtil.isOnSurface(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        ModNetworking.sendToPlayer(player, new S2CTheFogPacket(
                FADE_IN_TICKS,
                HOLD_TICKS,
                FADE_OUT_TICKS,
                FOG_FAR
        ));

        // The bound is 1200 - 600 + 1 = 601, so the random part is 0..600 and the delay falls
        // between 600 and 1200 ticks inclusive.
        int delay = SPAWN_DELAY_MIN_TICKS
                + player.m_284548_().f_46441_.m_188503_(SPAWN_DELAY_MAX_TICKS - SPAWN_DELAY_MIN_TICKS + 1);
        FogSilhouetteScheduler.schedule(player, delay, true);
    }

    /**
     * Day time is reduced modulo 24000. Dusk is 11000 to 13700 inclusive, and dawn covers 22300 up
     * to the wrap. For example, 35000 becomes 11000, which counts as dusk.
     */
    public static boolean isLiminalTime(ServerLevel level) {
        long t = level.m_46468_() % 24_000L;
        return (t >= DUSK_START && t <= DUSK_END) || t >= DAWN_START;
    }
}
