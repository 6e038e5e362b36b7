// Stand-in for Minecraft 1.20.1: Biome; a biome here is only its id (kept in a keyed holder).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class Biome {
    private static final Map<ResourceLocation, Holder<Biome>> HOLDERS = new HashMap<>();
    public final ResourceLocation id;

    public Biome(ResourceLocation id) { this.id = id; }

    private record Keyed(ResourceKey<Biome> key, Biome m_203334_) implements Holder<Biome> {
        @Override public Optional<ResourceKey<Biome>> m_203543_() { return Optional.of(key); }
    }

    /** Host: the one holder for a biome id. */
    public static synchronized Holder<Biome> holder(ResourceLocation id) {
        // One process-wide holder per id; vanilla holders come from a registry.
        return HOLDERS.computeIfAbsent(id, k -> new Keyed(ResourceKey.m_135785_(Registries.f_256952_, k), new Biome(k)));
    }
    public static Holder<Biome> holder(ResourceKey<Biome> key) { return holder(key.m_135782_()); }

    @Override public String toString() { return "Biome[" + id + "]"; }
}
