/*
 * Holds resource keys for the mod's custom damage types. It builds DamageSource objects for them
 * by resolving a key against the level's registry access, with or without a causing entity.
 */
package com.talvelor.belowland.dimension.catacombs;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Catacombs-themed custom damage types.
 */
public final class CatacombsDamage {
    public static final ResourceKey<DamageType> STARDIAL =
            key("stardial");

    private CatacombsDamage() {}

    /**
     * Keys are made in the damage-type registry under the belowland namespace from the given
     * string as is, so RED_LIGHT becomes belowland:redlight, not belowland:red_light.
     */
    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("belowland", name));
    }

    /** Builds a DamageSource of the given damage type. */
    public static DamageSource source(Level level, ResourceKey<DamageType> key) {
        Holder<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(key);
        return new DamageSource(holder);
    }

    /** As {@link #source(Level, ResourceKey)} but with a causing entity. */
    public static DamageSource source(Level level, ResourceKey<DamageType> key, Entity attacker) {
        Holder<DamageType> holder = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(key);
        return new DamageSource(holder, attacker);
    }
    /**
     * These are declared after the methods but are still set when the class loads, since key reads
     * no other static state.
     */
    public static final ResourceKey<DamageType> BANANAMAN =
            key("bananaman");
    public static final ResourceKey<DamageType> RED_LIGHT =
            key("redlight");
}
