// Stand-in for Minecraft 1.20.1: SoundOptionsScreen: only Done (no volume sliders here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Offers only Done, where Minecraft lists a volume slider for each sound category.
 */
public class SoundOptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public SoundOptionsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("options.sounds.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }

    @Override
    public void m_7861_() { options.m_92169_(); }

    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
