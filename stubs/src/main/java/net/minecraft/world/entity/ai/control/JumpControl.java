// Stand-in for Minecraft 1.20.1: JumpControl, makes the mob jump on its next AI step.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void m_24901_() { jump = true; }
    public void tickInternal() { mob.m_6862_(jump); jump = false; }
}
