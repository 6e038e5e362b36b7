// Stand-in for Minecraft 1.20.1: SelectWorldScreen: create a new world, or back.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lists no saved worlds and offers no play, edit or delete buttons, unlike Minecraft.
 */
public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.create"), b -> f_96541_.m_91152_(new CreateWorldScreen(this))).m_252987_(f_96543_ / 2 + 4, f_96544_ - 52, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_()).m_252987_(f_96543_ / 2 + 82, f_96544_ - 28, 72, 20).m_253136_());
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
