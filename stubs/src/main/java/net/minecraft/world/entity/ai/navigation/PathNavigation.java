// Stand-in for Minecraft 1.20.1: PathNavigation; no pathfinding: a path is the straight way to the goal, followed each tick.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    /**
     * Kept but never read here; in Minecraft it lets the pathfinder route through water.
     */
    private boolean canFloat;
    private float maxVisitedNodesMultiplier = 1f;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    public Path m_26570_() { return path; }
    public boolean m_26571_() { return path == null || path.m_77392_(); }
    public void m_26573_() { path = null; }
    public void m_7008_(boolean canFloat) { this.canFloat = canFloat; }
    public void m_26529_(float multiplier) { maxVisitedNodesMultiplier = multiplier; }

    /**
     * Minecraft searches the blocks for a route and gives null when none is found; this always
     * returns a one-point path to pos, ignoring accuracy.
     */
    public Path m_7864_(BlockPos pos, int accuracy) { return new Path(List.of(pos), pos, true); }
    public Path m_6570_(Entity e, int accuracy) { return m_7864_(e.m_20183_(), accuracy); }
    public boolean m_26519_(double x, double y, double z, double speed) { return m_26536_(m_7864_(BlockPos.m_274561_(x, y, z), 1), speed); }
    public boolean m_5624_(Entity e, double speed) { return m_26536_(m_6570_(e, 1), speed); }
    public boolean m_26536_(Path path, double speed) {
        this.path = path;
        speedModifier = speed;
        return path != null;
    }

    /** Host: one AI step: follow the path, then steer the mob toward its next point. */
    public void tickInternal() {
        if (m_26571_()) return;
        m_7638_();
        if (m_26571_()) return;
        Vec3 next = path.m_77380_(mob);
        mob.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, speedModifier);
        if (mob.f_19862_ && mob.m_20096_()) mob.m_21569_().m_24901_();
    }
    /** Advances past the points the mob has reached. */
    public void m_7638_() {
        double reach = Math.max(0.5, mob.m_20205_() / 2.0);
        while (!path.m_77392_()) {
            Vec3 next = path.m_77380_(mob);
            double dx = next.f_82479_ - mob.m_20185_(), dz = next.f_82481_ - mob.m_20189_();
            if (dx * dx + dz * dz > reach * reach || Math.abs(next.f_82480_ - mob.m_20186_()) > 1.0) break;
            path.m_77374_();
        }
    }
}
