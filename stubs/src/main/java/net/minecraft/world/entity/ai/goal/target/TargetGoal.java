// Stand-in for Minecraft 1.20.1: TargetGoal, base of goals that pick the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }
    /**
     * mustReach is ignored here, unlike Minecraft.
     */
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) { this.mob = mob; this.mustSee = mustSee; }

    protected double followDistanceInternal() {
        return mob.attributesInternal().hasInternal(Attributes.f_22277_) ? mob.m_21133_(Attributes.f_22277_) : 16.0;
    }
    /**
     * Minecraft also ends on teammates and, with mustSee, on targets long unseen; not here.
     */
    @Override public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) t = targetMob;
        if (t == null || !t.m_6084_()) return false;
        if (t instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        double r = followDistanceInternal();
        if (mob.m_20280_(t) > r * r) return false;
        mob.m_6710_(t);
        return true;
    }
    @Override public void m_8056_() { }
    @Override public void m_8041_() { mob.m_6710_(null); targetMob = null; }
}
