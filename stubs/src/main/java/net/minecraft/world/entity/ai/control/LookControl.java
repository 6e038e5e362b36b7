// Stand-in for Minecraft 1.20.1: LookControl, turns a mob's head (and pitch) toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10f, mob.m_8085_()); }
    public void m_148051_(Entity e) { m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_(), 10f, mob.m_8085_()); }
    public void m_24960_(Entity e, float yMax, float xMax) { m_24950_(e.m_20185_(), e.m_20188_(), e.m_20189_(), yMax, xMax); }
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        wantedX = x; wantedY = y; wantedZ = z; yMaxRotSpeed = yMax; xMaxRotAngle = xMax; lookAtCooldown = 2;
    }

    /**
     * Minecraft first resets pitch to zero each tick, and afterwards keeps the head within its
     * maximum turn from the body; this stub does neither.
     */
    public void m_8128_() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            mob.f_20885_ = turn(mob.f_20885_, yaw, yMaxRotSpeed);
            mob.m_146926_(turn(mob.m_146909_(), pitch, xMaxRotAngle));
        } else {
            mob.f_20885_ = turn(mob.f_20885_, mob.f_20883_, 10f);
        }
    }
    private static float turn(float from, float to, float max) {
        float d = ((to - from) % 360f + 540f) % 360f - 180f;
        return from + Math.max(-max, Math.min(max, d));
    }
}
