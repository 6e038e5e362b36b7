/*
 * Client-side Forge handlers that reshape fog in three dimensions when the AlphaLighting switches
 * allow it. One handler pulls terrain fog in to fixed fractions of the far plane; the other blends
 * the fog color toward a tint derived from the level's sky value.
 */
package com.talvelor.belowland.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public class AlphaFogHandler {
    /**
     * True only when a level is loaded, ENABLED is set, and the level's dimension key is one of
     * the three fixed keys.
     */
    private static boolean appliesIn(ClientLevel level) {
        if (level == null || !AlphaLighting.ENABLED) return false;
        ResourceKey<Level> dim = level.m_46472_();
        return dim == Level.f_46428_
                || dim == Level.f_46429_
                || dim == Level.f_46430_;
    }
    /**
     * LOW priority runs after normal-priority handlers, so these values replace theirs. Only fog
     * of type NONE is changed.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!AlphaLighting.ALPHA_FOG) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (!appliesIn(level)) return;
        if (event.getType() != FogType.NONE) return;
        float far = event.getFarPlaneDistance();
        FogRenderer.FogMode mode = event.getMode();
        // With a 192-block far plane and the default ratios, terrain fog runs from 57.6 to 192.
        // Cancelling the event is what makes Forge apply the changed distances.
        if (mode == FogRenderer.FogMode.FOG_TERRAIN) {
            event.setNearPlaneDistance(far * AlphaLighting.FOG_START_RATIO);
            event.setFarPlaneDistance(far * AlphaLighting.FOG_END_RATIO);
            event.setCanceled(true);
        } else if (mode == FogRenderer.FogMode.FOG_SKY) {
            event.setNearPlaneDistance(0.0f);
            event.setFarPlaneDistance(far);
            event.setCanceled(true);
        }
    }
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!AlphaLighting.ALPHA_SKY_TINT) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (!appliesIn(level)) return;
        if (event.getCamera().m_167685_() != FogType.NONE) return;
        float sky = level.m_104805_((float) event.getPartialTick());
        // A sky value of 0.2 or less gives no tint, and 1.0 gives the full tint.
        float skyFactor = Math.max(0.0f, (sky - 0.2f) / 0.8f);
        float vr = 192f / 255f;
        float vg = 216f / 255f;
        float vb = 255f / 255f;
        float f0 = 0.06f;
        // At factor 1 the target is about (0.768, 0.856, 1.0); at factor 0 it is (0.06, 0.06,
        // 0.09).
        float fr = f0 + vr * skyFactor * (1.0f - f0);
        float fg = f0 + vg * skyFactor * (1.0f - f0);
        float fb = 0.09f + vb * skyFactor * 0.91f;
        // In this one dimension the sky value is ignored and a fixed dark red is used.
        if (level.m_46472_() == Level.f_46429_) {
            fr = 0.2f; fg = 0.03f; fb = 0.03f;
        }
        // Each channel mixes the event's current color with the target, using a weight of 0.85.
        float blend = 0.85f;
        event.setRed(Mth.m_14179_(blend, event.getRed(), fr));
        event.setGreen(Mth.m_14179_(blend, event.getGreen(), fg));
        event.setBlue(Mth.m_14179_(blend, event.getBlue(), fb));
    }
}
