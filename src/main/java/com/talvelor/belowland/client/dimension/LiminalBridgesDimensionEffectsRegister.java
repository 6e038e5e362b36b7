/*
 * Registers a LiminalBridgesDimensionEffects instance on the client mod bus under
 * belowland:liminal_bridges, so a dimension type whose effects id names that exact location gets
 * its near-black fog along with the inherited Liminal Ways behaviour.
 */
package com.talvelor.belowland.client.dimension;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class LiminalBridgesDimensionEffectsRegister {

    @SubscribeEvent
    public static void onRegisterEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(
            new ResourceLocation("belowland", "liminal_bridges"),
            new LiminalBridgesDimensionEffects()
        );
    }
}
