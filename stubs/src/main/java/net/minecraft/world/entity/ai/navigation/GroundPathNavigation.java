// Stand-in for Minecraft 1.20.1: GroundPathNavigation, navigation for walking mobs (door flags kept only).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors = true;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26477_(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
    public void m_148214_(boolean canPassDoors) { this.canPassDoors = canPassDoors; }

    /** Host: the game's paths never lead a walking mob off a drop deeper than it may fall (3 blocks): it stops at the edge. */
    @Override
    public void tickInternal() {
        if (!m_26571_() && mob.m_20096_() && dropAhead(path.m_77380_(mob))) { m_26573_(); return; }
        super.tickInternal();
    }

    private boolean dropAhead(Vec3 next) {
        double dx = next.f_82479_ - mob.m_20185_(), dz = next.f_82481_ - mob.m_20189_(), d = Math.sqrt(dx * dx + dz * dz);
        if (d < 1.0E-3) return false;
        double x = mob.m_20185_() + dx / d, z = mob.m_20189_() + dz / d;
        // Solid within four below passes, so a three-block drop is walked.
        for (int down = 1; down <= 4; down++) if (mob.solidAt(x, mob.m_20186_() - down, z)) return false;
        return true;
    }
}
