// Stand-in for Minecraft 1.20.1: ChatScreen, the chat input line: typed text, Enter sends it through the host's chat handler.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private String input;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.input = initial;
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (c < ' ' || c == 127) return false;
        input += c;
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 259) {
            if (!input.isEmpty()) input = input.substring(0, input.length() - 1);
            return true;
        }
        if (key == 257 || key == 335) {
            // Closes before sending, unlike Minecraft, which sends and then closes.
            String msg = input.trim();
            f_96541_.m_91152_(null);
            if (!msg.isEmpty()) f_96541_.getChatHandler().accept(msg);
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    /** Host: the text typed so far. */
    public String getInput() { return input; }

    @Override
    public boolean m_7043_() { return false; }
}
