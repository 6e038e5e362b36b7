/*
 * Client-only setup hook on the mod event bus: when client setup fires, it queues the Eyeflare
 * item-property registration through enqueueWork so it runs on the main thread rather than a setup
 * worker.
 */
package com.talvelor.belowland.client.eyeflare;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EyeflareClientInit {

    private EyeflareClientInit() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(EyeflareEffectHandler::registerItemProperties);
    }
}
