// Stand-in for Minecraft 1.20.1: Gui, the in-game HUD; holds the chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

// Implements the mod's @Accessor mixin interface, as the applied mixin would.
public class Gui implements com.talvelor.belowland.mixin.GuiAccessor {
    protected final Minecraft minecraft;
    private final ChatComponent chat;
    protected int toolHighlightTimer;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent m_93076_() { return chat; }

    /** Host: one client tick of the HUD. */
    public void tick() {
        if (toolHighlightTimer > 0) toolHighlightTimer--;
    }

    /** Host: shows the held item's name again (what a hotbar change does). */
    public void resetToolHighlight() { toolHighlightTimer = 40; }

    public int getToolHighlightTimer() { return toolHighlightTimer; }

    @Override public int belowland$getToolHighlightTimer() { return toolHighlightTimer; }
}
