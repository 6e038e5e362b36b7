// Stand-in for Minecraft 1.20.1: Holder, a value (registered: with its key and registry).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();
    Optional<ResourceKey<T>> m_203543_();
    default boolean m_203633_() { return true; }
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(key::equals).orElse(false); }
    default boolean m_203656_(TagKey<T> tag) { return false; }

    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    record Direct<T>(T m_203334_) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
    }

    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private T value;

        Reference(Registry<T> owner, ResourceKey<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }

        public ResourceKey<T> m_205785_() { return key; }
        @Override public T m_203334_() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return value;
        }
        void bind(T v) { value = v; }
        @Override public boolean m_203633_() { return value != null; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        /**
         * Tag membership is read live from the owning registry, whereas the game checks the tags
         * bound onto the holder.
         */
        @Override public boolean m_203656_(TagKey<T> tag) { return value != null && owner.isInTagInternal(tag, value); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
