/*
 * Declares keys for four damage types in the damage type registry, each with a factory that builds
 * a DamageSource for a given level. Each factory gets the level's registry access, selects the
 * damage type registry, and resolves its key to a holder on every call. The damage type must be
 * present in the loaded registry data for that lookup to resolve. The sources are built from the
 * type alone, with no causing entity attached.
 */
package com.talvelor.belowland.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class ModDamageTypes {
    private ModDamageTypes() {}

    public static final ResourceKey<DamageType> EYELESS = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("belowland", "eyeless"));

    /**
     * A new source is built on each call; callers pass the level where the damage happens.
     */
    public static DamageSource eyeless(Level level) {
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(EYELESS));
    }

    public static final ResourceKey<DamageType> ENMAZED = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("belowland", "enmazed"));

    /**
     * The lookup matches the one for eyeless, resolving the enmazed key instead.
     */
    public static DamageSource enmazed(Level level) {
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ENMAZED));
    }

    /**
     * The path sea_beast must match a damage type entry in the loaded registry data.
     */
    public static final ResourceKey<DamageType> SEA_BEAST = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("belowland", "sea_beast"));

    /**
     * The sea beast source has no attacker attached, so nothing links the damage to the entity
     * that dealt it.
     */
    public static DamageSource seaBeast(Level level) {
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(SEA_BEAST));
    }

    public static final ResourceKey<DamageType> CORRUPTED_GAS = ResourceKey.m_135785_(
            Registries.f_268580_,
            new ResourceLocation("belowland", "corrupted_gas"));

    /**
     * The corrupted gas source is built the same way, and the result carries only the damage type.
     */
    public static DamageSource corruptedGas(Level level) {
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(CORRUPTED_GAS));
    }
}
