// Stand-in for Minecraft 1.20.1: DamageSources, makes damage sources from the level's damage type registry.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DamageSources {
    private static final Map<Level, DamageSources> BY_LEVEL = new WeakHashMap<>();
    private final Level level;

    private DamageSources(Level level) { this.level = level; }

    /** Host: the damage sources of a level (Entity.m_269291_ hands them out). */
    public static DamageSources of(Level level) { return BY_LEVEL.computeIfAbsent(level, DamageSources::new); }

    /** Host: a source of the given type; a type missing from the registry is made on the spot. */
    public DamageSource sourceInternal(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        Holder<DamageType> holder;
        try {
            holder = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(key);
        } catch (RuntimeException e) {
            holder = Holder.m_205709_(new DamageType(key.m_135782_().m_135815_(), 0.1f));
        }
        DamageSource s = new DamageSource(holder, direct, causing);
        s.key = key;
        return s;
    }

    public DamageSource m_269341_() { return sourceInternal(DamageTypes.GENERIC_KILL, null, null); }
    public DamageSource m_269333_(LivingEntity mob) { return sourceInternal(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource m_269075_(Player player) { return sourceInternal(DamageTypes.PLAYER_ATTACK, player, player); }
}
