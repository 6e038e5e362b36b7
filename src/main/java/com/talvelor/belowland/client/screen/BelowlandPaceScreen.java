/*
 * Shows two pacing choices and Cancel. Either choice writes the static pendingPaceAggressive flag
 * and then presses the held Create button in code. That press is a direct call, not a mouse event,
 * so the click handler does not catch it again. Cancel, or any other close, returns to the world
 * creation screen without writing the flag.
 */
package com.talvelor.belowland.client.screen;

import com.talvelor.belowland.event.BelowlandWorldSettings;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Standalone window shown before world creation: choose aggressive pacing (phase advances on every
 *  sleep) or the full, slower pacing, then continue with the original create button. */
public class BelowlandPaceScreen extends Screen {
    private final Screen parent;
    private final Button createButton;

    public BelowlandPaceScreen(Screen parent, Button createButton) {
        super(Component.m_237113_("choose the pacing"));
        this.parent = parent;
        this.createButton = createButton;
    }

    @Override
    protected void m_7856_() {
        int cx = f_96543_ / 2 - 100;
        // Layout example for a height of 240: y is 96, the buttons sit at 96, 122 and 160, the
        // title at 64 and the subtitle at 76.
        int y = f_96544_ / 2 - 24;

        this.m_142416_(Button.m_253074_(Component.m_237113_("aggressive"), b -> choose(true))
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("recommended for Youtube, increases your phase everytime you sleep")))
                .m_252987_(cx, y, 200, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("full (slow)"), b -> choose(false))
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("slow and the usual lore pacing, you'll be ingame for more than 1-2 hours")))
                .m_252987_(cx, y + 26, 200, 20)
                .m_253136_());
        // Cancel sits 64 below the first button, 18 pixels lower than the 26-pixel row step, to
        // set it apart from the two choices.
        this.m_142416_(Button.m_253074_(CommonComponents.f_130660_, b -> m_7379_())
                .m_252987_(cx, y + 64, 200, 20)
                .m_253136_());
    }

    private void choose(boolean aggressive) {
        // The flag is set before the press, so it is already in place when the create action runs.
        BelowlandWorldSettings.pendingPaceAggressive = aggressive;
        createButton.m_5691_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        g.m_280653_(f_96547_, this.f_96539_, f_96543_ / 2, f_96544_ / 2 - 56, 0xFFFFFFFF);
        g.m_280653_(f_96547_, Component.m_237113_("which pacing fits best for you?").m_130940_(ChatFormatting.GRAY),
                f_96543_ / 2, f_96544_ / 2 - 44, 0xFFB0B0B0);
        super.m_88315_(g, mx, my, partial);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
