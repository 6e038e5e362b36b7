/*
 * Tints the fog amber and pulls it in to a sphere from 6 to 20 blocks while the client's player is
 * in the Liminal Sandcastles dimension. Both handlers use the same dimension check and return
 * early elsewhere, which leaves other fog untouched.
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
 * Liminal Sandcastles: dense warm-amber sand mist.
 */
public class LiminalSandcastlesFogHandler {

    // fog starts just beyond arm-length and ends at ~20 blocks
    private static final float FOG_START = 6.0f;
    private static final float FOG_END   = 20.0f;

    // fog colour
    private static final float R = 0.42f;
    private static final float G = 0.35f;
    private static final float B = 0.14f;

    /**
     * LOWEST priority lets these colour values land after handlers of higher priority on the same
     * event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!isInDim()) return;
        event.setRed(R);
        event.setGreen(G);
        event.setBlue(B);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!isInDim()) return;
        event.setNearPlaneDistance(FOG_START);
        event.setFarPlaneDistance(FOG_END);
        event.setFogShape(FogShape.SPHERE);
        // Forge applies the changed near and far planes and the fog shape only when the RenderFog
        // event is cancelled.
        event.setCanceled(true);
    }

    private static boolean isInDim() {
        Minecraft mc = Minecraft.m_91087_();
        Player p = mc.f_91074_;
        return p != null && p.m_9236_().m_46472_().equals(ModDimensions.LIMINAL_SANDCASTLES);
    }
}
