/*
 * Gives the Pathways dimension a pale blue-grey haze that starts 48 blocks out and thickens until
 * 170. It is applied through the colour and distance handlers only while the client's player is in
 * that dimension.
 */
package com.talvelor.belowland.client.fog;

import com.talvelor.belowland.dimension.ModDimensions;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class PathwaysFogHandler {

    /**
     * Unlike the other fog handlers here, these distances leave the first 48 blocks clear, so the
     * fog reads as a distant haze.
     */
    private static final float FOG_START = 48.0f;
    private static final float FOG_END   = 170.0f;

    // fog colour
    private static final float R = 0.74f;
    private static final float G = 0.77f;
    private static final float B = 0.8f;

    /**
     * At LOWEST priority these colour values come after those set by any handler of higher
     * priority.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!isInPathways()) return;
        event.setRed(R);
        event.setGreen(G);
        event.setBlue(B);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInPathways()) return;
        event.setNearPlaneDistance(FOG_START);
        event.setFarPlaneDistance(FOG_END);
        event.setFogShape(FogShape.SPHERE);
        event.setCanceled(true);
    }

    private static boolean isInPathways() {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        return p != null && p.m_9236_().m_46472_().equals(ModDimensions.PATHWAYS);
    }
}
