/*
 * Closes the Oakhallways dimension in with black fog between 10 and 30 blocks. The colour and
 * distance handlers each do nothing unless the client's player stands in that dimension.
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
 * Pure black, tight fog.
 */
public class OakhallwaysFogHandler {

    private static final float FOG_START = 10.0f;
    private static final float FOG_END   = 30.0f;

    /**
     * With pure black fog, anything past the 30-block far plane renders as black.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!isInOakhallways()) return;
        event.setRed(0.0f);
        event.setGreen(0.0f);
        event.setBlue(0.0f);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInOakhallways()) return;
        event.setNearPlaneDistance(FOG_START);
        event.setFarPlaneDistance(FOG_END);
        event.setFogShape(FogShape.SPHERE);
        // Without cancelling, Forge discards the near plane, far plane and shape set above.
        event.setCanceled(true);
    }

    private static boolean isInOakhallways() {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        // Compares dimension keys with equals and returns false when there is no player yet.
        return p != null && p.m_9236_().m_46472_().equals(ModDimensions.OAKHALLWAYS);
    }
}
