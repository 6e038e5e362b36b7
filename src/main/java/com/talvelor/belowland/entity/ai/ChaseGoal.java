/*
 * Runs AIChaseModule as a Goal that holds the move and look flags. It starts when resolveTarget
 * finds a target, calls tick on every update, continues while isChasing holds and calls stop when
 * it ends.
 */
package com.talvelor.belowland.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

public class ChaseGoal extends Goal {

    private final AIChaseModule chase;

    public ChaseGoal(AIChaseModule chase) {
        this.chase = chase;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return chase.resolveTarget() != null;
    }

    @Override
    public boolean m_8045_() {
        return chase.isChasing();
    }

    @Override
    public void m_8041_() {
        chase.stop();
    }

    @Override
    public void m_8037_() {
        chase.tick();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }
}
