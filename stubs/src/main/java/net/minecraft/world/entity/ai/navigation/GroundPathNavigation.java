// Stand-in for Minecraft 1.20.1: GroundPathNavigation, navigation for walking mobs (door flags kept only).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors = true;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26477_(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }
    public void m_148214_(boolean canPassDoors) { this.canPassDoors = canPassDoors; }
}
