// Stand-in for Forge 47: RegisterEvent, posted once per registry on the mod bus to fill it.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event also takes a Consumer of RegisterHelper; this stub has only the supplier form.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    /** Does nothing unless key is the registry this event is for. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (key == registryKey) doRegister(key, name, valueSupplier.get());
    }

    <T> T doRegister(ResourceKey<? extends Registry<T>> key, ResourceLocation name, T value) {
        @SuppressWarnings("unchecked")
        ResourceKey<Registry<T>> k = (ResourceKey<Registry<T>>) key;
        return BuiltInRegistries.forKey(k).registerInternal(name, value);
    }
}
