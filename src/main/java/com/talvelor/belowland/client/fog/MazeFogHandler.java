/*
 * Blacks out the Bedrock Maze with black fog that is fully opaque by 8 blocks. Unlike the handlers
 * without the annotation, it subscribes itself to the client event bus, and it checks the client's
 * level rather than the player's.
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
public class MazeFogHandler {
    /**
     * A near plane of zero starts the fade at the camera, so no distance stays fully clear.
     */
    private static final float FOG_NEAR = 0.0f;
    private static final float FOG_FAR  = 8.0f;

    private static boolean inMaze() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null
                && mc.f_91073_.m_46472_().equals(ModDimensions.BEDROCK_MAZE);
    }

    /**
     * HIGH priority runs before normal and lower handlers, so those can still overwrite these
     * values.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!inMaze()) return;
        event.setNearPlaneDistance(FOG_NEAR);
        event.setFarPlaneDistance(FOG_FAR);
        event.setFogShape(FogShape.SPHERE);
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (!inMaze()) return;
        event.setRed(0.0f);
        event.setGreen(0.0f);
        event.setBlue(0.0f);
    }
}
