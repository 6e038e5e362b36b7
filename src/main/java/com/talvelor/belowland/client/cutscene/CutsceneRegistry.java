package com.talvelor.belowland.client.cutscene;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Cutscene ids bound to the builders in {@link Cutscenes}. A cutscene is built only when it is
 * asked for; registering an id again just rebinds it, so a repeated client setup does no harm.
 */
public final class CutsceneRegistry {

    private static final Map<ResourceLocation, Supplier<Cutscene>> FACTORIES = new HashMap<>();

    private CutsceneRegistry() {}

    public static void register(ResourceLocation id, Supplier<Cutscene> factory) {
        // put replaces any factory already under the id, so the last registration wins.
        FACTORIES.put(id, factory);
    }

    /** Builds the cutscene registered under id; null if none is. */
    public static Cutscene get(ResourceLocation id) {
        Supplier<Cutscene> factory = FACTORIES.get(id);
        // Nothing is cached; the factory runs on every call.
        return factory == null ? null : factory.get();
    }
}
