/*
 * Declares the mod's particle types through one deferred register under the belowland namespace.
 * Each field is a handle that stays empty until the register is attached to the mod event bus and
 * the registry event runs; client code such as the provider registration then reads the types
 * through get().
 */
package com.talvelor.belowland.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    /**
     * The namespace forms the first half of each id, so entries become e.g. belowland:black_dust;
     * names passed to register must be unique within it.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "belowland");

    /**
     * Each supplier runs only when the registry fills the entry, not when this class loads.
     */
    public static final RegistryObject<SimpleParticleType> BLACK_DUST =
            PARTICLE_TYPES.register("black_dust", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> MISSING_TEXTURE =
            PARTICLE_TYPES.register("missing_texture", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FOG_WISP =
            PARTICLE_TYPES.register("fog_wisp", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> LADDER_FOG =
            PARTICLE_TYPES.register("ladder_fog", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BOW_GLOW =
            PARTICLE_TYPES.register("bow_glow", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BOW_FLARE =
            PARTICLE_TYPES.register("bow_flare", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FLAME_STARBURST =
            PARTICLE_TYPES.register("flame_starburst", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> WORM_DROPLET =
            PARTICLE_TYPES.register("worm_droplet", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DASH_SPARK =
            PARTICLE_TYPES.register("dash_spark", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DASH_SPARK_LAYER1 =
            PARTICLE_TYPES.register("dash_spark_layer1", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DASH_SPARK_LAYER2 =
            PARTICLE_TYPES.register("dash_spark_layer2", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DASH_SPARK_LAYER3 =
            PARTICLE_TYPES.register("dash_spark_layer3", () -> new SimpleParticleType(false));

    /**
     * Must be called once during mod construction with the mod event bus; without it none of the
     * handles above are ever filled.
     */
    public static void register(IEventBus modEventBus) {
        PARTICLE_TYPES.register(modEventBus);
    }
}
