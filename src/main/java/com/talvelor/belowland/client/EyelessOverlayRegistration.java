/*
 * Hooks EyelessOverlay.render into the GUI overlay list during mod setup. It registers under the
 * id "eyeless" above all other overlays.
 */
package com.talvelor.belowland.client;

import com.talvelor.belowland.Belowland;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the EyelessOverlay on the MOD event bus (client only).
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EyelessOverlayRegistration {

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent ev) {
        Belowland.LOGGER.info("[Belowland][Eyeless] Registering GUI overlay");
        // The lambda drops the gui and screen-size arguments, because render reads the window size
        // itself.
        ev.registerAboveAll("eyeless", (gui, graphics, partial, w, h) -> {
            EyelessOverlay.render(graphics, partial);
        });
    }
}
