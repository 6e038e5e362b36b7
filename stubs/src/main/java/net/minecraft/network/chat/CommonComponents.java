// Stand-in for Minecraft 1.20.1: CommonComponents, shared translatable texts.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component f_130654_ = Component.m_237115_("options.off");
    public static final Component f_130655_ = Component.m_237115_("gui.done");
    public static final Component f_130660_ = Component.m_237115_("gui.back");
}
