// Stand-in for Minecraft 1.20.1: RegistryAccess, the registries by key (one shared set per process).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private static final RegistryAccess HOST = new RegistryAccess();

    /** Host: the one set of registries (all kinds live in BuiltInRegistries). */
    public static RegistryAccess host() { return HOST; }

    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        return m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> m_6632_(ResourceKey<? extends Registry<? extends T>> key) {
        // Unknown keys get a new registry; the game returns empty.
        return Optional.of((Registry<T>) BuiltInRegistries.forKey((ResourceKey) key));
    }
}
