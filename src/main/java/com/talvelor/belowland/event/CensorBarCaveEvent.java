package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.network.CensorBarPacket;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.util.CaveUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Fires when the player is inside a cave.
 * The bar's direction is chosen on the server and sent with the packet.
 */
public class CensorBarCaveEvent implements IEvent {

    @Override public String id()             { return "censor_bar_cave"; }
    @Override public EventTier tier()        { return EventTier.MINIMAL; }
    @Override public int weight()            { return 10; }
    /**
     * No surface requirement, since this event targets players underground.
     */
    @Override public boolean requiresSurface() { return false; }

    @Override
    public boolean canFireFor(ServerPlayer player) {
        return CaveUtil.isInCave(player);
    }

    @Override
    public void fire(ServerPlayer player) {
        // Uses the player's own random source, so the rolls are per player.
        RandomSource rng = player.m_217043_();
        // Anchor within ±30° of the player's current yaw
        float anchorYaw   = player.m_146908_() + (rng.m_188501_() - 0.5F) * 60f;
        // Negative pitch looks up in Minecraft, so the range goes from 35 degrees up to 25 degrees
        // down.
        float anchorPitch = -35f + rng.m_188501_() * 60f; // -35 (slightly up) to +25 (slightly down)

        Belowland.LOGGER.info("[Belowland] Cave censor bar appearing for {} at yaw={} pitch={}",
                player.m_7755_().getString(), anchorYaw, anchorPitch);

        ModNetworking.sendToPlayer(player,
                new CensorBarPacket(anchorYaw, anchorPitch, CensorBarPacket.Variant.CAVE));
    }
}
