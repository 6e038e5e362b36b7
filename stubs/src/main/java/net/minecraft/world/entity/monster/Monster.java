// Stand-in for Minecraft 1.20.1: Monster, a hostile pathfinder mob.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); f_21364_ = 5; }

    @Override protected AttributeSupplier defaultAttributesInternal() { return m_33035_().m_22265_(); }
    public static AttributeSupplier.Builder m_33035_() { return Mob.m_21552_().addInternal(Attributes.f_22281_); }
    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
}
