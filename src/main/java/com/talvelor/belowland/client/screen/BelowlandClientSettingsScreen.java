/*
 * Builds a small settings menu: two ON/OFF cycle buttons for PotatoMode and VhsOverlay, an intro
 * replay button and a Done button. Each toggle starts from that setting's isEnabled value and
 * writes every change straight back through its set method, so there is no separate save step.
 * Rows stack downward from a quarter of the screen height. Leaving the menu, through Done or any
 * other close, reopens the screen that was passed in.
 */
package com.talvelor.belowland.client.screen;

import com.talvelor.belowland.client.PotatoMode;
import com.talvelor.belowland.client.VhsOverlay;
import com.talvelor.belowland.client.intro.IntroScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** The Belowland client settings menu: Potato Mode and the VHS overlay, each an ON/OFF toggle
 *  with a tooltip, plus an intro replay button from the main menu. Opened from the vanilla
 *  Options screen by {@link BelowlandOptionsHook}. */
public class BelowlandClientSettingsScreen extends Screen {
    private final Screen parent;

    public BelowlandClientSettingsScreen(Screen parent) {
        super(Component.m_237113_("Belowland Settings"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Centres the 200-wide buttons; for a width of 427, cx is 113 and the buttons span 113 to
        // 313.
        int cx = f_96543_ / 2 - 100;
        // Each row is 24 pixels: a 20-pixel button plus a 4-pixel gap.
        int gap = 24;
        int y = f_96544_ / 4;

        this.m_142416_(CycleButton.m_168896_(Component.m_237113_("ON"), Component.m_237113_("OFF"))
                .m_168948_(PotatoMode.isEnabled())
                .m_232498_(v -> Tooltip.m_257550_(Component.m_237113_("Disables ALL Belowland shaders. Heavily not recommended.")))
                .m_168936_(cx, y, 200, 20, Component.m_237113_("Potato Mode"),
                        (b, v) -> PotatoMode.set(v)));
        y += gap;

        this.m_142416_(CycleButton.m_168896_(Component.m_237113_("ON"), Component.m_237113_("OFF"))
                .m_168948_(VhsOverlay.isEnabled())
                .m_232498_(v -> Tooltip.m_257550_(Component.m_237113_("The VHS / distortion post-process overlay.")))
                .m_168936_(cx, y, 200, 20, Component.m_237113_("VHS Overlay"),
                        (b, v) -> VhsOverlay.set(v)));
        y += gap;

        // y only advances when the replay row is added, so Done always sits right under the last
        // row shown.
        if (f_96541_.f_91073_ == null) { // only replayable from the main menu
            this.m_142416_(Button.m_253074_(Component.m_237113_("Replay belowland Intro"),
                    b -> f_96541_.m_91152_(new IntroScreen(true))).m_252987_(cx, y, 200, 20).m_253136_());
            y += gap;
        }

        // Done goes 8 pixels below the normal next row to set it apart, and it runs the same close
        // path as leaving the screen.
        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
                .m_252987_(cx, y + 8, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        this.m_280273_(g);
        // The title is centred 28 pixels above the first toggle row.
        g.m_280653_(f_96547_, this.f_96539_, f_96543_ / 2, f_96544_ / 4 - 28, 0xFFFFFFFF);
        super.m_88315_(g, mx, my, partial);
    }

    @Override
    public void m_7379_() {
        // Opens the stored parent screen instead of just closing.
        f_96541_.m_91152_(parent);
    }
}
