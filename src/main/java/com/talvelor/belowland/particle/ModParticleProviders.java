/*
 * Hooks client-side particle provider registration so each listed particle type from ModParticles
 * gets a factory that builds its particle with that type's sprite set.
 */
package com.talvelor.belowland.particle;

import com.talvelor.belowland.client.fog.FogWispParticle;
import com.talvelor.belowland.client.fog.LadderFogParticle;
import com.talvelor.belowland.client.particle.MissingTextureParticle;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the mod event bus and only on the client.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModParticleProviders {
    private ModParticleProviders() {
    }

    @SubscribeEvent
    public static void registerProviders(RegisterParticleProvidersEvent event) {
        // Each get() reads a deferred entry, so ModParticles.register must already have been given
        // the mod event bus.
        event.registerSpriteSet(ModParticles.BOW_FLARE.get(), BowFlareParticle.Provider::new);
        event.registerSpriteSet(ModParticles.FLAME_STARBURST.get(), FlameStarburstParticle.Provider::new);
        event.registerSpriteSet(ModParticles.FOG_WISP.get(), FogWispParticle.Provider::new);
        event.registerSpriteSet(ModParticles.LADDER_FOG.get(), LadderFogParticle.Provider::new);
        event.registerSpriteSet(ModParticles.MISSING_TEXTURE.get(), MissingTextureParticle.Provider::new);
        event.registerSpriteSet(ModParticles.BOW_GLOW.get(), BowGlowParticle.Provider::new);
    }
}
