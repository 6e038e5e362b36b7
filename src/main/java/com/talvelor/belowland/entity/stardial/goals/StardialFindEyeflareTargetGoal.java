/*
 * Picks the nearest player within 150 blocks who carries an EyeflareItem and sets that player as
 * the stardial's target. Players who fail the liveness and status checks are skipped. The target
 * is kept only while it is still a living player who holds an Eyeflare and stays within 150
 * blocks. It is cleared when the goal stops.
 */
package com.talvelor.belowland.entity.stardial.goals;

import com.talvelor.belowland.entity.stardial.StardialEntity;
import com.talvelor.belowland.item.EyeflareItem;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class StardialFindEyeflareTargetGoal extends TargetGoal {
    private final StardialEntity stardial;
    /**
     * Set by each start check and read by the start step, so the chosen player is assigned without
     * a second search.
     */
    private Player chosen;

    public StardialFindEyeflareTargetGoal(StardialEntity stardial) {
        super(stardial, false, false);
        this.stardial = stardial;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        chosen = findClosestEyeflareHolder();
        return chosen != null;
    }

    @Override
    public boolean m_8045_() {
        Player current = stardial.m_5448_() instanceof Player p ? p : null;
        if (current == null || !current.m_6084_() || current.m_5833_()) return false;
        if (!hasEyeflare(current)) return false;
        // Plain distance against 150, which matches the squared 150*150 bound used in the search.
        if (stardial.m_20270_(current) > 150.0) return false;
        return true;
    }

    @Override
    public void m_8056_() {
        stardial.m_6710_(chosen);
        super.m_8056_();
    }

    @Override
    public void m_8041_() {
        // Clearing the target here also ends the chase goal, because that goal needs a player
        // target.
        stardial.m_6710_(null);
        super.m_8041_();
    }

    private Player findClosestEyeflareHolder() {
        Player best = null;
        // Starting from 150 squared means only players strictly closer than 150 blocks qualify. If
        // none do, null is returned and the goal does not start. On a tie, the earlier player in
        // the level's list is kept.
        double bestSq = 150.0 * 150.0;
        for (Player p : stardial.m_9236_().m_6907_()) {
            if (!p.m_6084_() || p.m_5833_() || p.m_7500_()) continue;
            if (!hasEyeflare(p)) continue;
            double dsq = p.m_20280_(stardial);
            if (dsq < bestSq) {
                bestSq = dsq;
                best = p;
            }
        }
        return best;
    }

    private static boolean hasEyeflare(Player p) {
        // Searches two of the player's inventory lists for any stack whose item is an
        // EyeflareItem. Stack size is not checked.
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof EyeflareItem) return true;
        }
        for (ItemStack s : p.m_150109_().f_35976_) {
            if (s.m_41720_() instanceof EyeflareItem) return true;
        }
        return false;
    }
}
