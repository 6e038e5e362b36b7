/*
 * Draws a centred block of warning text above two buttons: one opens the resource pack screen, the
 * other dismisses the warning. Dismissing records the warning as seen in IntroState and replaces
 * this screen with a new TitleScreen. The pack screen's callback applies the chosen packs and then
 * shows this same screen instance again.
 */
package com.talvelor.belowland.client.intro;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;

public class ModWarningScreen extends Screen {

    /**
     * Empty strings are not drawn but still take a line height, so they add spacing and count
     * toward the block height that centres the text.
     */
    private static final String[] LINES = {
            "hey, it is not recommended to play with any",
            "custom mods or resource packs besides",
            "outln.frombelowland",
            "",
            "make sure you adjust your resource packs",
            "accordingly",
            "",
            "",
    };

    public ModWarningScreen() {
        super(Component.m_237113_("mod warning"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int btnW = 160;
        int btnH = 20;
        int gap  = 6;
        int totalW = btnW * 2 + gap;
        // The pair spans 160 + 6 + 160 = 326 pixels, so startX is half of f_96543_ minus 163; with
        // f_96543_ at 400 that gives 37, and the second button starts at 37 + 166 = 203.
        int startX = this.f_96543_ / 2 - totalW / 2;
        int btnY   = this.f_96544_ / 2 + 60;

        m_142416_(Button.m_253074_(
                Component.m_237113_("Resource Packs"),
                b -> openResourcePacks()
        ).m_252987_(startX, btnY, btnW, btnH).m_253136_());

        m_142416_(Button.m_253074_(
                Component.m_237113_("Proceed"),
                b -> dismiss()
        ).m_252987_(startX + btnW + gap, btnY, btnW, btnH).m_253136_());
    }

    private void openResourcePacks() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new PackSelectionScreen(
                mc.m_91099_(),
                packs -> {
                    mc.f_91066_.m_274546_(packs);
                    // This returns to this same instance, so the warning stays up until Proceed is
                    // pressed.
                    mc.m_91152_(this);
                },
                mc.m_245161_(),
                net.minecraft.network.chat.Component.m_237115_("resourcePack.title")
        ));
    }

    private void dismiss() {
        IntroState.markModWarningSeen();
        Minecraft.m_91087_().m_91152_(new TitleScreen());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280039_(g); // vanilla background

        int cx = this.f_96543_ / 2;
        // Each line gets the value f_92712_ plus 3 pixels of spacing.
        int lineH = this.f_96541_.f_91062_.f_92712_ + 3;
        // text block sits slightly in the upper half; buttons take the lower half
        int startY = this.f_96544_ / 2 - (LINES.length * lineH) / 2 - 20;

        for (int i = 0; i < LINES.length; i++) {
            String line = LINES[i];
            if (!line.isEmpty()) {
                g.m_280137_(this.f_96541_.f_91062_, line, cx, startY + i * lineH, 0xFFFFFF);
            }
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7043_() { return false; }
}
