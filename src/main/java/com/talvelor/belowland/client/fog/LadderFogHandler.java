/*
 * Inside the Ladder dimension, replaces the client fog with black spherical fog that starts at the
 * camera and reaches its far plane at 40 blocks. Both handlers run at HIGH priority and do nothing
 * when no level is loaded or the level is another dimension.
 */
package com.talvelor.belowland.client.fog;

import com.talvelor.belowland.dimension.ModDimensions;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class LadderFogHandler {

    private static final float FOG_NEAR = 0.0f;
    private static final float FOG_FAR  = 40.0f;

    private static boolean inLadder() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_46472_().equals(ModDimensions.LADDER_DIM);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!inLadder()) return;

        event.setNearPlaneDistance(FOG_NEAR);
        event.setFarPlaneDistance(FOG_FAR);
        event.setFogShape(FogShape.SPHERE);
        // The event has to be cancelled for these distances and this shape to be used instead of
        // the defaults.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!inLadder()) return;

        event.setRed(0f);
        event.setGreen(0f);
        event.setBlue(0f);
    }
}
