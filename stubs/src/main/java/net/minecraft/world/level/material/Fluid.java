// Stand-in for Minecraft 1.20.1: Fluid (a fluid kind; its source state is m_76145_).
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState;

    public Fluid(boolean empty) {
        this.defaultState = new FluidState(this, empty);
    }

    public FluidState m_76145_() { return defaultState; }
}
