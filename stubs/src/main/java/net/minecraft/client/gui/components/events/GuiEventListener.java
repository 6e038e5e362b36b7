// Stand-in for Minecraft 1.20.1: GuiEventListener, something a screen hands mouse and key input to.
package net.minecraft.client.gui.components.events;

/**
 * Focus here is a default that stores nothing and always reads false, where Minecraft leaves both
 * focus methods to each implementer.
 */
public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    default boolean m_7933_(int key, int scan, int mods) { return false; }
    default boolean m_7920_(int key, int scan, int mods) { return false; }
    default boolean m_5534_(char c, int mods) { return false; }
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
    default void m_93692_(boolean focused) {}
    default boolean m_93696_() { return false; }
}
