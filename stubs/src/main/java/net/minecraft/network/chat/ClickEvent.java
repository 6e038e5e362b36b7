// Stand-in for Minecraft 1.20.1: ClickEvent, what clicking text does.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) { this.action = action; this.value = value; }

    public Action m_130622_() { return action; }
    public String m_130623_() { return value; }

    /**
     * A null value throws here and in hashCode, where Minecraft's ClickEvent allows it.
     */
    @Override public boolean equals(Object o) { return o instanceof ClickEvent c && c.action == action && c.value.equals(value); }
    @Override public int hashCode() { return 31 * action.hashCode() + value.hashCode(); }

    public enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD }
}
