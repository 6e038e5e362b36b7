package com.talvelor.belowland.client.liquid;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The flood death screen. Draws nothing and swallows input during the hold,
 * then shows the death screen under a dark-red cover that fades out.
 */
public class FloodDeathScreen extends DeathScreen {

    /** Seconds before the death screen appears. */
    private static final float HOLD = 2.0f;
    /** Seconds for the cover to fade out after the hold. */
    private static final float FADE = 1.3f;

    /** Dark-red cover colour (RGB). */
    private static final int COVER = 0x610505;
    private static final float COVER_MAX = 1.0f;

    /**
     * Timing starts when the screen object is built, not when it is first shown.
     */
    private final long openMillis = System.currentTimeMillis();

    public FloodDeathScreen(Component message, boolean isHardcore) {
        super(message, isHardcore);
    }

    private float elapsed() {
        return (System.currentTimeMillis() - openMillis) / 1000f;
    }

    private boolean inScreenPhase() {
        return elapsed() >= HOLD;
    }

    public boolean isHoldPhase() {
        return elapsed() < HOLD;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        float e = elapsed();
        // During the hold nothing is drawn, not even the vanilla death screen.
        if (e < HOLD) return; // hold: nothing drawn
        super.m_88315_(g, mouseX, mouseY, partial);
        float fadeTime = e - HOLD;
        if (fadeTime < FADE) {
            // alpha packed at the top byte
            int a = (int) (Mth.m_14036_((1f - fadeTime / FADE) * COVER_MAX, 0f, 1f) * 255) & 0xFF;
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, (a << 24) | COVER);
        }
    }

    // Input during the hold is consumed silently.
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Returning true marks input as handled, so buttons can't be pressed before they are
        // visible.
        if (!inScreenPhase()) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!inScreenPhase()) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /** Closing the screen ends the cutscene. */
    @Override
    public void m_7861_() {
        super.m_7861_();
        // Ends the cutscene and unfreezes the liquid whenever this screen is removed, by respawn
        // or otherwise.
        FloodDeathCutscene.end();
    }
}
