// Stand-in for Minecraft 1.20.1: NearestAttackableTargetGoal, targets the nearest entity of a class in range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) { this(mob, targetType, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType; this.randomInterval = randomInterval; this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        targetMob = null;
        // Minecraft shrinks this range for sneaking or invisible targets, never below 2 blocks;
        // here it is always the full follow distance.
        double r = followDistanceInternal(), best = r * r;
        for (T e : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(r, 4, r), x -> x != mob)) {
            if (!e.m_6084_() || e instanceof Player p && (p.m_5833_() || p.m_7500_())) continue;
            if (selector != null && !selector.test(e)) continue;
            if (mustSee && !mob.m_142582_(e)) continue;
            double d = mob.m_20280_(e);
            if (d <= best) { best = d; targetMob = e; }
        }
        return targetMob != null;
    }
    @Override public void m_8056_() { mob.m_6710_(targetMob); }
}
