// Stand-in for Minecraft 1.20.1: Registry, ids <-> objects both ways, plus tag contents.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T>, HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNum = new ArrayList<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Host: puts value under id (replacing an earlier value under that id); returns value. */
    public synchronized <V extends T> V registerInternal(ResourceLocation id, V value) {
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null) {
            ref = new Holder.Reference<>(this, ResourceKey.m_135785_(key, id), value);
            byId.put(id, ref);
        } else {
            // A repeat id rebinds the holder here; the game's registries reject a duplicate key,
            // and they refuse all registration once frozen.
            if (ref.m_203633_()) { byValue.remove(ref.m_203334_()); byNum.remove(ref.m_203334_()); }
            ref.bind(value);
        }
        byValue.put(value, ref);
        byNum.add(value);
        return value;
    }
    /** Host: same, id given as "ns:path". */
    public static <T, V extends T> V registerInternal(Registry<T> registry, String id, V value) {
        return registry.registerInternal(new ResourceLocation(id), value);
    }
    /** Host: adds values to a tag of this registry. */
    @SafeVarargs
    public final void addToTagInternal(TagKey<T> tag, T... values) { tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(Arrays.asList(values)); }
    public boolean isInTagInternal(TagKey<T> tag, T value) { Set<T> s = tags.get(tag); return s != null && s.contains(value); }
    public Set<T> tagContentsInternal(TagKey<T> tag) { return tags.getOrDefault(tag, Set.of()); }

    /**
     * Gives null for an unknown id even where the game's registry is defaulted, such as items,
     * which would return its default.
     */
    public T m_7745_(ResourceLocation id) { Holder.Reference<T> r = id == null ? null : byId.get(id); return r == null || !r.m_203633_() ? null : r.m_203334_(); }
    public boolean m_7804_(ResourceLocation id) { return m_7745_(id) != null; }
    public ResourceLocation m_7981_(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.m_205785_().m_135782_(); }
    public Stream<T> m_123024_() { return byNum.stream(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byNum).iterator(); }

    public Holder<T> m_263177_(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.m_205709_(value); }
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.m_135782_())).filter(Holder::m_203633_); }
    @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> k) { return m_203636_(k); }
    public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
        return m_203636_(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k));
    }
    public HolderGetter<T> m_255303_() { return this; }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
