/*
 * Registers StairsSkyEffects under the key belowland:stairs_dim when the dimension special effects
 * registration event fires.
 */
package com.talvelor.belowland.client.dimension;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only and on the mod bus, where this registration event is posted.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class StairsDimensionEffectsRegister {
    @SubscribeEvent
    public static void onRegisterEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(new ResourceLocation("belowland", "stairs_dim"), new StairsSkyEffects());
    }
}
