package com.talvelor.belowland.client.gui;

import com.talvelor.belowland.client.ClientPhaseState;
import com.talvelor.belowland.event.Phase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Paints a black box into the selected hotbar slot once phase 3 has been reached.
 */
public class HotbarBlackFrameOverlay implements IGuiOverlay {

    // vanilla hotbar metrics
    private static final int BAR_HALF_W      = 91;
    private static final int BAR_Y_FROM_BOTTOM = 22;
    private static final int SLOT_SIZE       = 20;
    private static final int BAR_INSET       = 1;

    @Override
    public void render(ForgeGui gui, GuiGraphics gfx, float partialTick, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return; // hide with F1

        // only from phase 3 on
        if (!ClientPhaseState.atLeast(Phase.PHASE_3)) return;

        // The selected slot index picks which of the 20 px slots gets covered.
        int selected = mc.f_91074_.m_150109_().f_35977_;
        int barX = sw / 2 - BAR_HALF_W;
        int barY = sh - BAR_Y_FROM_BOTTOM;
        int x = barX + BAR_INSET + selected * SLOT_SIZE;
        int y = barY + BAR_INSET;

        // opaque black box inset into the selected slot
        gfx.m_280509_(x, y, x + SLOT_SIZE - BAR_INSET, y + SLOT_SIZE - BAR_INSET * 2, 0xFF000000);
    }
}
