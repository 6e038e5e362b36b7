/*
 * Declares the mod's world-generation features in a deferred register under the belowland
 * namespace and attaches it to the mod event bus. Each feature is created lazily by its supplier
 * with a NoneFeatureConfiguration value, so none of them takes per-placement settings. None exists
 * in the registry until register has been called with the mod bus.
 */
package com.talvelor.belowland.dimension;

import com.talvelor.belowland.dimension.oakhallways.OakhallwaysMazeFeature;
import com.talvelor.belowland.worldgen.CorruptedVineFeature;
import com.talvelor.belowland.worldgen.SurfaceGeodeFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry for the mod's world-generation {@link Feature}s.
 */
public final class ModFeatures {
    private ModFeatures() {}

    /**
     * The three RegistryObject fields below add their suppliers to this register. The feature
     * objects are built only when the registry fires, so a field has no value to return before
     * then.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(ForgeRegistries.FEATURES, "belowland");

    /** The Oakhallways maze feature. */
    public static final RegistryObject<OakhallwaysMazeFeature> OAKHALLWAYS_MAZE =
        FEATURES.register("oakhallways_maze", () ->
            new OakhallwaysMazeFeature(NoneFeatureConfiguration.f_67815_));

    /** Corrupted vine decoration. */
    public static final RegistryObject<CorruptedVineFeature> CORRUPTED_VINES =
        FEATURES.register("corrupted_vines", () ->
            new CorruptedVineFeature(NoneFeatureConfiguration.f_67815_));

    /** Surface geode decoration. */
    public static final RegistryObject<SurfaceGeodeFeature> SURFACE_GEODE =
        FEATURES.register("surface_geode", () ->
            new SurfaceGeodeFeature(NoneFeatureConfiguration.f_67815_));

    /**
     * Must be called with the mod event bus during setup. Without it, none of the three features
     * is registered.
     */
    public static void register(IEventBus modEventBus) {
        FEATURES.register(modEventBus);
    }
}
