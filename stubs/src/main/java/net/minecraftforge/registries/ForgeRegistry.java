// Stand-in for Forge 47: ForgeRegistry, an IForgeRegistry over the game's own Registry of that kind.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final String vanillaHolder;
    private volatile boolean vanillaLoaded;

    /** vanillaHolder: the class whose initialisation registers the game's own entries (e.g. Items). */
    public ForgeRegistry(ResourceKey<Registry<V>> key, String vanillaHolder) { this.key = key; this.vanillaHolder = vanillaHolder; }

    private Registry<V> registry() {
        // First access loads the holder class so the game's entries exist, then the stub reads the
        // built-in registry; Forge's ForgeRegistry keeps its own entry maps.
        if (!vanillaLoaded) {
            vanillaLoaded = true;
            try {
                Class.forName(vanillaHolder, true, ForgeRegistry.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
        return BuiltInRegistries.forKey(key);
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override public V getValue(ResourceLocation id) { return registry().m_7745_(id); }

    @Override public ResourceLocation getKey(V value) { return registry().m_7981_(value); }

    @Override public boolean containsKey(ResourceLocation id) { return registry().m_7804_(id); }

    @Override public Collection<V> getValues() { return registry().m_123024_().toList(); }

    @Override public Iterator<V> iterator() { return registry().iterator(); }
}
