// Stand-in for Forge 47: RegistryObject, a reference to a registry entry that is filled at registration.
package net.minecraftforge.registries;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation name) { this.registryKey = registryKey; this.name = name; }

    @SuppressWarnings("unchecked")
    private T lookup() {
        if (value == null) value = (T) BuiltInRegistries.forKey((ResourceKey<Registry<Object>>) (ResourceKey<?>) registryKey).m_7745_(name);
        return value;
    }

    void setValue(T value) { this.value = value; }

    /** Throws until the entry is registered. */
    @Override
    public T get() {
        T v = lookup();
        // This stub throws NoSuchElementException, while Forge's RegistryObject.get reports the
        // same message through Objects.requireNonNull, so there it is a NullPointerException.
        if (v == null) throw new NoSuchElementException("Registry Object not present: " + name);
        return v;
    }

    public boolean isPresent() { return lookup() != null; }

    public ResourceLocation getId() { return name; }

    public Optional<Holder<T>> getHolder() {
        @SuppressWarnings("unchecked")
        Registry<T> r = BuiltInRegistries.forKey((ResourceKey<Registry<T>>) (ResourceKey<?>) registryKey);
        return r.m_203636_(getKey()).map(h -> h);
    }

    public ResourceKey<T> getKey() { return ResourceKey.m_135785_(castKey(), name); }

    @SuppressWarnings("unchecked")
    private ResourceKey<? extends Registry<T>> castKey() { return (ResourceKey<? extends Registry<T>>) (ResourceKey<?>) registryKey; }

    @Override
    public String toString() { return "RegistryObject[" + name + "]"; }
}
