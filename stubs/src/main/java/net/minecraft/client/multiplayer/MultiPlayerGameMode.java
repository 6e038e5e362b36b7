// Stand-in for Minecraft 1.20.1: MultiPlayerGameMode, the client's view of the player's game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    /** True when the mode shows the survival HUD (not creative, not spectator). */
    public boolean m_105205_() {
        return minecraft.f_91074_ == null || !(minecraft.f_91074_.m_7500_() || minecraft.f_91074_.m_5833_());
    }
}
