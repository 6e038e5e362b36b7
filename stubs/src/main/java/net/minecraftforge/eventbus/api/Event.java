// Stand-in for Forge EventBus 6: Event, base of all events (cancel state).
package net.minecraftforge.eventbus.api;

/**
 * Forge events also carry a Result; this stub has none.
 */
public class Event {
    private boolean canceled;

    public Event() {}

    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class); }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        canceled = cancel;
    }
}
