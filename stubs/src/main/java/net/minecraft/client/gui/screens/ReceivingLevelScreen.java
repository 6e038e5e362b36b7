// Stand-in for Minecraft 1.20.1: ReceivingLevelScreen, shown while the level loads; closes itself once level and player are there.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() {
        super(Component.m_237119_());
    }

    @Override
    public void m_86600_() {
        if (f_96541_.f_91073_ != null && f_96541_.f_91074_ != null) m_7379_();
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7043_() { return false; }
}
