package com.talvelor.belowland.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Плотный чёрный туман, пока {@link MimicerClientState#inputsLocked}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class MimicerFogHandler {

    private MimicerFogHandler() {}

    /** Near-distance тумана (blocks). */
    private static final float FOG_NEAR = 1.0f;
    /** Far-distance (blocks) — напрямую влияет на плотность тумана. Меньше = туман гуще. */
    private static final float FOG_FAR  = 4.5f;

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!MimicerClientState.inputsLocked) return;

        // Задаём дистанции; отмена события нужна, чтобы Forge их применил.
        event.setNearPlaneDistance(FOG_NEAR);
        event.setFarPlaneDistance(FOG_FAR);
        // Fog distances set here apply only when the event is canceled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // Colour is left alone unless inputs are locked.
        if (!MimicerClientState.inputsLocked) return;
        // Чёрный цвет тумана.
        event.setRed(0.0f);
        event.setGreen(0.0f);
        event.setBlue(0.0f);
    }
}
