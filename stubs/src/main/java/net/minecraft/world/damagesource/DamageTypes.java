// Stand-in for Minecraft 1.20.1: DamageTypes, the keys of the vanilla damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268612_ = key("in_wall");
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");
    /** Host-internal keys of vanilla types the stand-in deals itself. */
    public static final ResourceKey<DamageType> GENERIC = key("generic"), GENERIC_KILL = key("generic_kill"),
            MAGIC = key("magic"), MOB_ATTACK = key("mob_attack"), PLAYER_ATTACK = key("player_attack"),
            ARROW = key("arrow"), THROWN = key("thrown"), FIREBALL = key("fireball"), STARVE = key("starve");

    private static ResourceKey<DamageType> key(String id) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id)); }
}
