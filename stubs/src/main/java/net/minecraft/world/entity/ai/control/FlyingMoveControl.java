// Stand-in for Minecraft 1.20.1: FlyingMoveControl, flies straight toward the wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) { super(mob); this.maxTurn = maxTurn; this.hoversInPlace = hoversInPlace; }

    @Override public void m_8126_() {
        if (operation != Operation.MOVE_TO) {
            if (!hoversInPlace) mob.m_20242_(false);
            return;
        }
        operation = Operation.WAIT;
        mob.m_20242_(true);
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d < 1.0E-5) return;
        mob.m_146922_(rotlerpInternal(mob.m_146908_(), (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f, 90f));
        boolean flies = mob.attributesInternal().hasInternal(Attributes.f_22280_);
        double speed = speedModifier * (flies ? mob.m_21133_(Attributes.f_22280_) : mob.m_21133_(Attributes.f_22279_));
        double step = Math.min(speed, d);
        // Minecraft sets speed and vertical input instead; this sets velocity straight at the
        // target, capped at the distance left.
        mob.m_20334_(dx / d * step, dy / d * step, dz / d * step);
    }
}
