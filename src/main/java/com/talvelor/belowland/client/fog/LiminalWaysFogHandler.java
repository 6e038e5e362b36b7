/*
 * Fills the Liminal Ways dimension with white spherical fog from 13 to 55 blocks. The colour and
 * distance handlers both return early unless the client's player is in that dimension.
 */
package com.talvelor.belowland.client.fog;

import com.talvelor.belowland.dimension.ModDimensions;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * White fog wall between 13 and 55 blocks.
 * Fog colour is solid white so anything past the far plane blends into it.
 */
public class LiminalWaysFogHandler {

    private static final float FOG_START = 13.0f;
    private static final float FOG_END   = 55.0f;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!isInLiminalWays()) return;
        event.setRed(1.0f);
        event.setGreen(1.0f);
        event.setBlue(1.0f);
    }

    /**
     * Runs at LOWEST priority so these planes override those set by handlers of higher priority.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInLiminalWays()) return;
        event.setNearPlaneDistance(FOG_START);
        event.setFarPlaneDistance(FOG_END);
        event.setFogShape(FogShape.SPHERE);
        // Cancelling is what makes Forge use the new planes and shape instead of the vanilla ones.
        event.setCanceled(true);
    }

    private static boolean isInLiminalWays() {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        // A null player, as before a world is joined, counts as outside the dimension.
        return p != null && p.m_9236_().m_46472_().equals(ModDimensions.LIMINAL_WAYS);
    }
}
