/*
 * Registers the client-side particle provider for the Black Dust particle type on the mod event
 * bus, so the particle can be drawn on the client once spawned.
 */
package com.talvelor.belowland.client.event;

import com.talvelor.belowland.client.particle.BlackDustParticle;
import com.talvelor.belowland.particle.ModParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModClientEvents {
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Each Black Dust particle is built by BlackDustParticle.Provider from the registered
        // sprite set.
        event.registerSpriteSet(ModParticles.BLACK_DUST.get(), BlackDustParticle.Provider::new);
    }
}
