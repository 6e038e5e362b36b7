// Stand-in for Forge 47: KeyConflictContext, the standard key contexts.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    /** GUI while a screen is open, IN_GAME while none is. */
    @Override
    public boolean isActive() {
        if (this == UNIVERSAL) return true;
        boolean screenOpen = Minecraft.m_91087_().f_91080_ != null;
        return this == GUI ? screenOpen : !screenOpen;
    }

    @Override
    public boolean conflicts(IKeyConflictContext other) { return this == other || this == UNIVERSAL || other == UNIVERSAL; }
}
