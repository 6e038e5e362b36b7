// Stand-in for Minecraft 1.20.1: WaterAvoidingRandomStrollGoal, now and then walk to a nearby random spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob; this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * Minecraft avoids water here; this takes any spot within 10 blocks, at the mob's height.
     */
    @Override public boolean m_8036_() { return mob.m_5448_() == null && mob.m_217043_().m_188503_(120) == 0; }
    @Override public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }
    @Override public void m_8056_() {
        double x = mob.m_20185_() + mob.m_217043_().m_188503_(21) - 10, z = mob.m_20189_() + mob.m_217043_().m_188503_(21) - 10;
        mob.m_21573_().m_26519_(x, mob.m_20186_(), z, speedModifier);
    }
    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
}
