// Stand-in for Minecraft 1.20.1: Gui, the in-game HUD; holds the chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.world.item.ItemStack;

// Implements the mod's @Accessor mixin interface, as the applied mixin would.
public class Gui implements com.talvelor.belowland.mixin.GuiAccessor {
    protected final Minecraft minecraft;
    private final ChatComponent chat;
    protected int toolHighlightTimer;
    private ItemStack lastToolHighlight = ItemStack.f_41583_;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent m_93076_() { return chat; }

    /** Host: one client tick of the HUD: the held item's name shows for 40 ticks after the selected stack changes. */
    public void tick() {
        if (minecraft.f_91074_ == null) return;
        ItemStack selected = minecraft.f_91074_.m_21205_();
        if (selected.m_41619_()) toolHighlightTimer = 0;
        else if (!lastToolHighlight.m_41619_() && selected.m_150930_(lastToolHighlight.m_41720_())
                && selected.m_41786_().equals(lastToolHighlight.m_41786_())) {
            if (toolHighlightTimer > 0) toolHighlightTimer--;
        } else toolHighlightTimer = 40;
        lastToolHighlight = selected;
    }

    @Override public int belowland$getToolHighlightTimer() { return toolHighlightTimer; }
}
