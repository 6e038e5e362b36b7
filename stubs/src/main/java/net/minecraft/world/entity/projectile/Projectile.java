// Stand-in for Minecraft 1.20.1: Projectile, a thrown/shot entity with an owner; hits are found along its motion each tick.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) { this.owner = owner; this.ownerUUID = owner == null ? null : owner.m_20148_(); }
    /**
     * Returns only the cached entity, so after loading from a tag it is null though the UUID is
     * restored; Minecraft looks the owner up by UUID in the server level.
     */
    public Entity m_19749_() { return owner; }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double s = 0.0075 * inaccuracy * 2;
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_((f_19796_.m_188500_() - 0.5) * s,
                (f_19796_.m_188500_() - 0.5) * s, (f_19796_.m_188500_() - 0.5) * s).m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_())));
        f_19859_ = m_146908_(); f_19860_ = m_146909_();
    }

    /**
     * The owner can never be hit here; Minecraft lets a projectile hit its owner once it has left
     * the owner's box, and also requires the target to be pickable.
     */
    protected boolean canHitEntityInternal(Entity e) { return e != owner && !e.m_5833_() && e.m_6084_(); }

    /** Host: the first block or entity on the way from here along the motion, or null. */
    protected HitResult findHitInternal() {
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
        BlockHitResult blockHit = null;
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_() / 0.25));
        for (int i = 1; i <= steps && m_9236_() != null; i++) {
            Vec3 p = from.m_82549_(motion.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (!m_9236_().m_8055_(pos).m_60812_(m_9236_(), pos).m_83281_()) {
                blockHit = new BlockHitResult(p, faceAgainst(motion), pos, false);
                to = p;
                break;
            }
        }
        Entity best = null;
        Vec3 bestAt = null;
        for (Entity e : m_9236_().m_6443_(Entity.class, m_20191_().m_82369_(motion).m_82400_(1.0), e -> e != this && canHitEntityInternal(e))) {
            Vec3 at = e.m_20191_().m_82400_(0.3).m_82371_(from, to).orElse(null);
            if (at == null && e.m_20191_().m_82400_(0.3).m_82390_(from)) at = from;
            if (at != null && (bestAt == null || from.m_82557_(at) < from.m_82557_(bestAt))) { best = e; bestAt = at; }
        }
        return best != null ? new EntityHitResult(best, bestAt) : blockHit;
    }
    private static Direction faceAgainst(Vec3 m) {
        double ax = Math.abs(m.f_82479_), ay = Math.abs(m.f_82480_), az = Math.abs(m.f_82481_);
        if (ay >= ax && ay >= az) return m.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az) return m.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return m.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
    /** Host: finds a hit along the motion, posts ProjectileImpactEvent and, unless cancelled, calls onHit. */
    protected void checkHitInternal() {
        if (m_9236_().f_46443_) return;
        HitResult hit = findHitInternal();
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) m_6532_(hit);
    }

    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntityInternal(e);
        else if (result instanceof BlockHitResult b) onHitBlockInternal(b);
    }
    protected void onHitEntityInternal(EntityHitResult result) { }
    protected void onHitBlockInternal(BlockHitResult result) { }

    @Override protected void m_7380_(net.minecraft.nbt.CompoundTag tag) { if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID); }
    @Override protected void m_7378_(net.minecraft.nbt.CompoundTag tag) { if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner"); }
}
