// Stand-in for Minecraft 1.20.1: MoveControl, turns a mob toward its wanted position and sets its walking speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }

    public void m_8126_() {
        // Minecraft also drives strafing here and ends JUMPING on landing; in this stub both
        // operations just stop forward motion.
        if (operation != Operation.MOVE_TO) { mob.f_20902_ = 0f; return; }
        operation = Operation.WAIT;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) { mob.f_20902_ = 0f; return; }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        mob.m_146922_(rotlerpInternal(mob.m_146908_(), yaw, 90f));
        mob.setSpeedInternal((float) (speedModifier * mob.m_21133_(Attributes.f_22279_)));
        if (dy > mob.maxUpStepInternal() && dx * dx + dz * dz < Math.max(1.0f, mob.m_20205_())) mob.m_21569_().m_24901_();
    }

    protected float rotlerpInternal(float from, float to, float max) {
        float d = ((to - from) % 360f + 540f) % 360f - 180f;
        return from + Math.max(-max, Math.min(max, d));
    }
}
