// Stand-in for Minecraft 1.20.1: OptionsScreen: sound and resource pack buttons, and Done.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;

/**
 * Holds only the sound, resource pack and Done buttons, where Minecraft's options screen offers
 * many more settings.
 */
public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("options.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        int x = f_96543_ / 2 - 155, y = f_96544_ / 6 + 42;
        m_142416_(Button.m_253074_(Component.m_237115_("options.sounds"), b -> f_96541_.m_91152_(new SoundOptionsScreen(this, options))).m_252987_(x, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("options.resourcepack"), b -> f_96541_.m_91152_(new PackSelectionScreen(
                f_96541_.m_91099_(), repo -> { options.m_274546_(repo); f_96541_.m_91152_(this); }, f_96541_.m_245161_(),
                Component.m_237115_("resourcePack.title")))).m_252987_(x + 160, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 100, f_96544_ / 6 + 168, 200, 20).m_253136_());
    }

    @Override
    public void m_7861_() { options.m_92169_(); }

    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
