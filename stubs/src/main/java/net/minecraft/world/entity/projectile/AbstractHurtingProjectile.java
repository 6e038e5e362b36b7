// Stand-in for Minecraft 1.20.1: AbstractHurtingProjectile, a projectile pushed along by its power each tick (fireballs).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_, f_36814_, f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter,
                                        double xPower, double yPower, double zPower, Level level) {
        this(type, level);
        m_7678_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
        m_5602_(shooter);
        double d = Math.sqrt(xPower * xPower + yPower * yPower + zPower * zPower);
        if (d != 0) { f_36813_ = xPower / d * 0.1; f_36814_ = yPower / d * 0.1; f_36815_ = zPower / d * 0.1; }
    }

    @Override public void m_8119_() {
        super.m_8119_();
        checkHitInternal();
        // Vanilla discards it once its owner is removed; here it keeps flying.
        if (m_213877_()) return;
        Vec3 m = m_20184_();
        m_6034_(m_20185_() + m.f_82479_, m_20186_() + m.f_82480_, m_20189_() + m.f_82481_);
        float f = m_20069_() ? 0.8f : 0.95f;
        m_20256_(m.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(f));
    }
}
