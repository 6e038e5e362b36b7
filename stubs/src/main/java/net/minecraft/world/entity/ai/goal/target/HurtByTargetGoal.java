// Stand-in for Minecraft 1.20.1: HurtByTargetGoal, targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] ignored;
    /**
     * Minecraft compares hurt times instead; a new hit by the same attacker retriggers only there.
     */
    private LivingEntity handled;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignoreDamageFrom) {
        super(mob, true);
        this.ignored = ignoreDamageFrom;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean m_8036_() {
        LivingEntity by = mob.lastHurtByMobInternal();
        if (by == null || by == handled || !by.m_6084_()) return false;
        for (Class<?> c : ignored) if (c.isInstance(by)) return false;
        return true;
    }
    @Override public void m_8056_() {
        handled = mob.lastHurtByMobInternal();
        targetMob = handled;
        mob.m_6710_(handled);
    }
}
