// Stand-in for Minecraft 1.20.1: TicketType, a named reason for keeping chunks loaded.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    public final String name;
    public final Comparator<T> comparator;
    public final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) { this.name = name; this.comparator = comparator; this.timeout = timeout; }

    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); }
    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int lifespan) { return new TicketType<>(name, comparator, lifespan); }
    @Override public String toString() { return name; }
}
