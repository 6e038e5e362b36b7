package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.network.CensorBarPacket;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.util.SurfaceUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Fires when the player is on the surface.
 * The bar is anchored above the horizon, offset sideways from the player's view direction.
 */
public class CensorBarSkyEvent implements IEvent {

    @Override public String id()         { return "censor_bar_sky"; }
    @Override public EventTier tier()    { return EventTier.MINIMAL; }
    @Override public int weight()        { return 10; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return SurfaceUtil.isOnSurface(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        RandomSource rng = player.m_217043_();
        // Look up and to the side — 25–60° above horizontal, within ±60° of the player's yaw
        float anchorYaw   = player.m_146908_() + (rng.m_188501_() - 0.5F) * 120f;
        // Pitch falls between -25 and -60; negative pitch is upward, so the bar always sits above
        // the horizon.
        float anchorPitch = -25f - rng.m_188501_() * 35f; // always upward

        Belowland.LOGGER.info("[Belowland] Sky censor bar appearing for {} at yaw={} pitch={}",
                player.m_7755_().getString(), anchorYaw, anchorPitch);

        ModNetworking.sendToPlayer(player,
                new CensorBarPacket(anchorYaw, anchorPitch, CensorBarPacket.Variant.SKY));
    }
}
