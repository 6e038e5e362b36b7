/*
 * Once the mob's group reports done, sends it running straight away from its house center for 400
 * ticks and then removes it. Start fixes a flee direction and paths 48 blocks along it. Each tick
 * re-paths from the current position whenever navigation finishes, so the mob moves outward in
 * steps. Stop resets the timer to -1 and clears the direction.
 */
package com.talvelor.belowland.entity.ai;

import com.talvelor.belowland.entity.ZzzzzzEntity;
import com.talvelor.belowland.entity.ZzzzzzGroup;
import com.talvelor.belowland.house.HouseRegion;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Fires when {@link ZzzzzzGroup#isDone()} turns true. Sprints away from the
 * house for ~20 s, then discards.
 */
public class LeaveAreaGoal extends Goal {

    private static final int DESPAWN_TICKS  = 400; // 20s
    private static final double SPRINT_SPEED = 1.4;  // navigation speed modifier
    private static final double FLEE_STEP    = 48.0; // blocks per re-path

    private final ZzzzzzEntity mob;
    /**
     * -1 marks inactive; start sets it to 400.
     */
    private int despawnTimer = -1;
    private Vec3 fleeDir = null;

    public LeaveAreaGoal(ZzzzzzEntity mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        ZzzzzzGroup g = mob.getGroup();
        return g != null && g.isDone();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        despawnTimer = DESPAWN_TICKS;
        mob.m_6858_(true);
        computeFleeDir();
        moveAlongFleeDir();
    }

    @Override
    public void m_8041_() {
        mob.m_6858_(false);
        despawnTimer = -1;
        fleeDir = null;
    }

    @Override
    public void m_8037_() {
        // Counts down from 400; once it reaches zero, the next tick takes the removal branch.
        if (despawnTimer > 0) {
            despawnTimer--;
            mob.m_6858_(true);
            if (mob.m_21573_().m_26571_()) {
                moveAlongFleeDir();
            }
            return;
        }
        // Timer elapsed — despawn quietly.
        mob.m_146870_();
    }

    private void computeFleeDir() {
        HouseRegion house = mob.getHouse();
        if (house != null) {
            BlockPos c = house.getCenter();
            Vec3 from = new Vec3(c.m_123341_() + 0.5, c.m_123342_() + 0.5, c.m_123343_() + 0.5);
            Vec3 dir = mob.m_20182_().m_82546_(from);
            // A mob at the center (squared length ≤ 1e-4) has no usable away vector, so it falls
            // back to its look direction.
            if (dir.m_82556_() > 1e-4) {
                fleeDir = dir.m_82541_();
                return;
            }
        }
        // Fallback: keep going in current look direction.
        fleeDir = mob.m_20154_().m_82541_();
    }

    private void moveAlongFleeDir() {
        // Guards against a null direction if this runs before one was computed.
        if (fleeDir == null) computeFleeDir();
        // Paths 48 blocks past the current position; for example, fleeDir (1,0,0) from x=10 heads
        // to x=58.
        Vec3 target = mob.m_20182_().m_82549_(fleeDir.m_82490_(FLEE_STEP));
        mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, SPRINT_SPEED);
    }
}
