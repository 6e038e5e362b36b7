/*
 * Drives the stardial toward its current player target while that target is alive, facing it and
 * asking for a new path every few ticks at a speed set by the stardial's slowing or dashing mode.
 * It does not pick targets and only runs once a living player is already the mob's target.
 */
package com.talvelor.belowland.entity.stardial.goals;

import com.talvelor.belowland.entity.stardial.StardialEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class StardialChaseEyeflareGoal extends Goal {
    private final StardialEntity stardial;
    /**
     * Zeroed on start so the first tick asks for a path at once, then set to 4 after a path is
     * found (a request every fourth tick) or 10 after a failed one.
     */
    private int recomputeCooldown;

    public StardialChaseEyeflareGoal(StardialEntity stardial) {
        this.stardial = stardial;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return stardial.m_5448_() instanceof Player p && p.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        // Continuing uses the same check as starting, so the goal ends once the target is no
        // longer a living player.
        return m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        recomputeCooldown = 0;
    }

    @Override
    public void m_8041_() {
        // Stops the current path when the goal ends, so the stardial doesn't keep walking after
        // losing its target.
        stardial.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        // The cast relies on the player check made before the goal starts or continues; the null
        // check covers a target cleared since then.
        Player p = (Player) stardial.m_5448_();
        if (p == null) return;
        stardial.m_21563_().m_24960_(p, 30f, 30f);
        if (--recomputeCooldown > 0) return;
        recomputeCooldown = 4;
        // Path speed depends on the stardial's current mode.
        double speedMul = stardial.isSlowing()
            ? 0.4
            : (stardial.isDashing() ? 1.5 : 1.0);
        boolean pathed = stardial.m_21573_().m_5624_(p, speedMul);
        // Fallback: if pathfinding fails, steer straight at the player and retry later.
        if (!pathed) {
            stardial.m_21566_().m_6849_(
                p.m_20185_(), p.m_20186_(), p.m_20189_(), speedMul);
            recomputeCooldown = 10;
        }
    }
}
