package com.talvelor.belowland.event;

import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CTheFogPacket;
import com.talvelor.belowland.util.SurfaceUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Minimal tier — gentle surface fog. Fires during dusk/dawn liminal
 * windows when the player is on the surface and not underwater.
 *
 * Sends {@link S2CTheFogPacket} with 8s fade in / 60s hold / 12s fade out.
 */
public class TheFogEvent implements IEvent {

    /**
     * All durations are in ticks at 20 ticks per second: 160, 1200 and 240.
     */
    public static final int FADE_IN_TICKS = 20 * 8;
    public static final int HOLD_TICKS = 20 * 60;
    public static final int FADE_OUT_TICKS = 20 * 12;

    private static final long DUSK_START = 11_000L;
    private static final long DUSK_END = 13_700L;
    private static final long DAWN_START = 22_300L;

    @Override public String id() { return "thefog"; }

    @Override public EventTier tier() { return EventTier.MINIMAL; }

    @Override public int weight() { return 12; }

    @Override public boolean requiresSurface() { return true; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        if (!isLiminalTime(player.m_284548_())) return false;
        if (player.m_5842_()) return false;
        // Surface check delegated to SurfaceUtil.
        return SurfaceUtil.isOnSurface(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        ModNetworking.sendToPlayer(player, new S2CTheFogPacket(
                FADE_IN_TICKS,
                HOLD_TICKS,
                FADE_OUT_TICKS
        ));
    }

    /** Dusk: 11000–13700 ticks. Dawn: ≥22300 ticks. Returns true during these windows. */
    public static boolean isLiminalTime(ServerLevel level) {
        // Time of day is taken modulo a 24000-tick day, so elapsed days don't matter.
        long t = level.m_46468_() % 24_000L;
        // Dawn window runs from 22300 to the end of the day at 23999; it does not wrap past 0.
        return (t >= DUSK_START && t <= DUSK_END) || t >= DAWN_START;
    }
}
