// Stand-in for Minecraft 1.20.1: AbstractArrow, an arrow: falls, hurts what it hits by its speed, sticks in blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    public void m_36781_(double damage) { baseDamage = damage; }
    public double m_36789_() { return baseDamage; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (inGround) {
            if (++life >= 1200) m_146870_();
            return;
        }
        checkHitInternal();
        if (m_213877_() || inGround) return;
        Vec3 m = m_20184_();
        m_6034_(m_20185_() + m.f_82479_, m_20186_() + m.f_82480_, m_20189_() + m.f_82481_);
        m = m.m_82490_(m_20069_() ? 0.6 : 0.99);
        m_20334_(m.f_82479_, m.f_82480_ - (m_20068_() ? 0 : 0.05), m.f_82481_);
    }

    @Override protected void onHitEntityInternal(EntityHitResult result) {
        Entity target = result.m_82443_();
        // Damage is speed times baseDamage rounded up, e.g. speed 3.0 and 2.0 give 6; Minecraft
        // also adds a random bonus for critical arrows and supports piercing, which this stub
        // lacks.
        int dmg = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0));
        Entity owner = m_19749_();
        if (target.m_6469_(m_269291_().sourceInternal(DamageTypes.ARROW, this, owner), dmg)) {
            if (owner instanceof LivingEntity l) l.m_21335_(target);
            m_146870_();
        } else {
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }
    @Override protected void onHitBlockInternal(BlockHitResult result) {
        Vec3 at = result.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        m_20256_(Vec3.f_82478_);
        inGround = true;
    }
}
