package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.item.belowpack.BelowpackMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Belowpack screen: the eight pack slots in a row at the top, the player's main inventory and
 * hotbar below, drawn wherever {@link BelowpackMenu} placed its slots. The panel and the slot
 * wells are plain fills, so the screen needs no texture of its own.
 */
public class BelowpackScreen extends AbstractContainerScreen<BelowpackMenu> {

    /** Panel height: the hotbar row ends at 108 + 18 = 126, plus a 6px margin. */
    private static final int PANEL_HEIGHT = 132;

    private static final int PANEL = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int SHADE = 0xFF555555;
    private static final int WELL_DARK = 0xFF373737;
    private static final int WELL = 0xFF8B8B8B;

    public BelowpackScreen(BelowpackMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Set in the constructor, before init centres the panel using this height.
        this.f_97727_ = PANEL_HEIGHT;
        // The "Inventory" label sits 12px above the first player row at y = 50.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The order matters: the background dim first, the panel and items over it, then tooltips
        // last so they sit on top.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        int w = this.f_97726_;
        int h = this.f_97727_;
        // Raised panel: light top-left edge, shaded bottom-right edge.
        g.m_280509_(x, y, x + w, y + h, PANEL);
        // The edges are 1px; the light ones stop a pixel short, so the corners meet the shade.
        g.m_280509_(x, y, x + w - 1, y + 1, LIGHT);
        g.m_280509_(x, y, x + 1, y + h - 1, LIGHT);
        g.m_280509_(x + 1, y + h - 1, x + w, y + h, SHADE);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h, SHADE);
        // One sunken 18x18 well under every slot of the menu, pack and player slots alike.
        for (Slot slot : this.f_97732_.f_38839_) {
            // Minus 1 because slot coordinates mark the 16x16 item area, which the 18x18 well
            // borders by one pixel.
            int sx = x + slot.f_40220_ - 1;
            int sy = y + slot.f_40221_ - 1;
            g.m_280509_(sx, sy, sx + 18, sy + 18, WELL_DARK);
            // Dark shows only on the top and left edges, light only on the bottom and right edges,
            // so the well looks sunken.
            g.m_280509_(sx + 1, sy + 1, sx + 18, sy + 18, LIGHT);
            g.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, WELL);
        }
    }
}
