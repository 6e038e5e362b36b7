// Stand-in for Minecraft 1.20.1: DamageSource, one hit: its damage type, the direct and the causing entity.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> TAGS = new HashMap<>();
    static {
        tagInternal(DamageTypeTags.f_268738_, DamageTypes.f_268724_);
        tagInternal(DamageTypeTags.f_268738_, DamageTypes.GENERIC_KILL);
    }

    private final Holder<DamageType> type;
    private final Entity causingEntity, directEntity;
    private final Vec3 damageSourcePosition;
    ResourceKey<DamageType> key;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 pos) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; this.damageSourcePosition = pos;
    }
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    /** Host: puts a damage type into a damage type tag. */
    public static void tagInternal(TagKey<DamageType> tag, ResourceKey<DamageType> type) { TAGS.computeIfAbsent(tag, t -> new HashSet<>()).add(type); }

    public Entity m_7639_() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
    public Vec3 sourcePositionInternal() {
        return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.m_20182_() : null;
    }
    public boolean m_276093_(ResourceKey<DamageType> k) { return key != null ? key.equals(k) : type.m_203565_(k); }
    public boolean m_269533_(TagKey<DamageType> tag) {
        // Only tags filled through tagInternal match anything, so every other tag, which the game
        // reads from data, is false for each source.
        for (ResourceKey<DamageType> k : TAGS.getOrDefault(tag, Set.of())) if (m_276093_(k)) return true;
        return false;
    }
    /** Host: damage that ignores invulnerability (the bypasses-invulnerability tag). */
    public boolean isBypassInvulInternal() { return m_269533_(DamageTypeTags.f_268738_); }
    /**
     * The game prints only the type's message id here.
     */
    @Override public String toString() { return "DamageSource (" + (key != null ? key.m_135782_() : type.m_203334_()) + ")"; }
}
