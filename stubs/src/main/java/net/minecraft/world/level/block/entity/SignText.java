// Stand-in for Minecraft 1.20.1: SignText, only the members Belowland calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

/** Four lines of one sign side; immutable (m_276913_ gives a changed copy). */
public class SignText {
    /**
     * Holds only the lines. Minecraft's also keeps color, glow and filtered lines.
     */
    private final Component[] messages;

    public SignText() {
        this(new Component[]{Component.m_237119_(), Component.m_237119_(), Component.m_237119_(), Component.m_237119_()});
    }

    private SignText(Component[] messages) { this.messages = messages; }

    /** Host-internal: the text of a line. */
    public Component lineInternal(int line) { return messages[line]; }

    public SignText m_276913_(int line, Component text) {
        Component[] m = messages.clone();
        m[line] = text;
        return new SignText(m);
    }
}
