/*
 * Registers the pathways effects on the mod event bus, client side only, under the id
 * belowland:pathways for dimension types that name it.
 */
package com.talvelor.belowland.client.dimension;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class PathwaysDimensionEffectsRegister {

    @SubscribeEvent
    public static void onRegisterEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(
                new ResourceLocation("belowland", "pathways"),
                new PathwaysDimensionEffects()
        );
    }
}
