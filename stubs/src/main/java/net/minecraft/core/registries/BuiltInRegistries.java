// Stand-in for Minecraft 1.20.1: BuiltInRegistries, one Registry per kind.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();

    /** Host: the registry for a registry key, created on first use. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>(key));
    }

    /**
     * These start empty; the game's registries hold every vanilla entry.
     */
    public static final Registry<Block> f_256975_ = forKey(Registries.BLOCK);
    public static final Registry<SoundEvent> f_256894_ = forKey(Registries.SOUND_EVENT);
    public static final Registry<Item> f_257033_ = forKey(Registries.ITEM);
    public static final Registry<EntityType<?>> f_256780_ = forKey(Registries.ENTITY_TYPE);
    public static final Registry<MobEffect> f_256974_ = forKey(Registries.MOB_EFFECT);
    public static final Registry<Attribute> f_256951_ = forKey(Registries.ATTRIBUTE);
}
