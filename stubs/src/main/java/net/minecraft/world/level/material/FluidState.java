// Stand-in for Minecraft 1.20.1: FluidState (the fluid in a block; only source states here).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;
    private final boolean empty;

    FluidState(Fluid type, boolean empty) {
        this.type = type;
        this.empty = empty;
    }

    public Fluid m_76152_() { return type; }
    public boolean m_76178_() { return empty; }
    public boolean m_76170_() { return !empty; }
    public int m_76186_() { return empty ? 0 : 8; }
    public boolean m_205070_(TagKey<Fluid> tag) { return BuiltInRegistries.forKey(Registries.FLUID).isInTagInternal(tag, type); }
}
