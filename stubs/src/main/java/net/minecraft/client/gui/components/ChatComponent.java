// Stand-in for Minecraft 1.20.1: ChatComponent, the chat lines; messages are kept and handed to the host's printer.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();
    private Consumer<Component> printer = c -> {};

    public ChatComponent(Minecraft minecraft) { this.minecraft = minecraft; }

    public void m_93785_(Component message) {
        // Keeps every message, unlike Minecraft, which drops lines past 100.
        messages.add(message);
        printer.accept(message);
    }

    /** Host: every message added so far. */
    public List<Component> getMessages() { return messages; }

    /** Host: called with each message as it is added (the start prints it). */
    public void setPrinter(Consumer<Component> printer) { this.printer = printer; }
}
