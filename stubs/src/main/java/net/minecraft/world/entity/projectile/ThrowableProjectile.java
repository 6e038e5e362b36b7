// Stand-in for Minecraft 1.20.1: ThrowableProjectile, a thrown projectile falling by its gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected float m_7139_() { return 0.03f; }

    @Override public void m_8119_() {
        super.m_8119_();
        checkHitInternal();
        if (m_213877_()) return;
        Vec3 m = m_20184_();
        m_6034_(m_20185_() + m.f_82479_, m_20186_() + m.f_82480_, m_20189_() + m.f_82481_);
        // Unlike Minecraft, no bubble particles appear in water and the rotation is not turned
        // toward the motion.
        float f = m_20069_() ? 0.8f : 0.99f;
        m = m.m_82490_(f);
        m_20334_(m.f_82479_, m.f_82480_ - (m_20068_() ? 0 : m_7139_()), m.f_82481_);
    }
}
