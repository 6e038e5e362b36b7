/*
 * In the Liminal Bridges dimension, sets a near-black, faintly blue fog colour and a spherical fog
 * running from 40 to 320 blocks. Both handlers run at LOWEST priority, so among listeners that
 * receive the event they run last and their values override earlier ones. The dimension is checked
 * through the local player's level, so nothing changes when there is no player.
 */
package com.talvelor.belowland.client.fog;

import com.talvelor.belowland.dimension.ModDimensions;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LiminalBridgesFogHandler {

    private static final float FOG_START = 40.0f;
    private static final float FOG_END   = 320.0f;
    private static final float R = 0.03f;
    private static final float G = 0.03f;
    private static final float B = 0.04f;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!isInBridges()) return;
        event.setRed(R);
        event.setGreen(G);
        event.setBlue(B);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInBridges()) return;
        event.setNearPlaneDistance(FOG_START);
        event.setFarPlaneDistance(FOG_END);
        event.setFogShape(FogShape.SPHERE);
        // Cancelling is needed for these distances and this shape to replace the defaults.
        event.setCanceled(true);
    }

    private static boolean isInBridges() {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        return p != null && p.m_9236_().m_46472_().equals(ModDimensions.LIMINAL_BRIDGES);
    }
}
