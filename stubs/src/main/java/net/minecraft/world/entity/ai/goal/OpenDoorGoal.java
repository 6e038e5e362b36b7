// Stand-in for Minecraft 1.20.1: OpenDoorGoal; there is no door handling here, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) { }

    @Override public boolean m_8036_() { return false; }
}
