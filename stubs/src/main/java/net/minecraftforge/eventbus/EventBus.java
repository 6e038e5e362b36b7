// Stand-in for Forge EventBus 6: EventBus, dispatch by the event's runtime type and supertypes.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    /** type null: a lambda whose event type is learned when it is first called. */
    private static final class Listener {
        final Class<?> type; final EventPriority priority; final boolean receiveCanceled;
        final Object owner; final Method method; final Consumer<Object> lambda;
        final Set<Class<?>> misfits = new HashSet<>();
        Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Method method, Consumer<Object> lambda) {
            this.type = type; this.priority = priority; this.receiveCanceled = receiveCanceled;
            this.owner = owner; this.method = method; this.lambda = lambda;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, Listener[]> cache = new HashMap<>();

    @Override
    public synchronized void register(Object target) {
        for (Listener l : listeners) if (l.owner == target) return;
        boolean isClass = target instanceof Class;
        Class<?> c = isClass ? (Class<?>) target : target.getClass();
        for (Method m : c.getMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null) continue;
            // Forge throws when a class brings an instance @SubscribeEvent method, or an object
            // brings a static one; this stub silently skips such methods.
            if (Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            m.setAccessible(true);
            add(new Listener(m.getParameterTypes()[0], s.priority(), s.receiveCanceled(), target, m, null));
        }
    }

    @Override
    public synchronized void unregister(Object target) {
        if (listeners.removeIf(l -> l.owner == target)) cache.clear();
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        // Forge resolves the lambda's event type here and throws if it cannot; this stub instead
        // lists the lambda for every event type, and drops a type only after the lambda's cast
        // fails on it during post.
        add(new Listener(null, priority, receiveCanceled, consumer, null, (Consumer<Object>) (Consumer<?>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCanceled, consumer, null, (Consumer<Object>) (Consumer<?>) consumer));
    }

    private void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
        listeners.add(i, l);
        cache.clear();
    }

    private synchronized Listener[] listenersFor(Class<?> eventClass) {
        return cache.computeIfAbsent(eventClass, k -> listeners.stream()
                .filter(l -> l.type == null ? !l.misfits.contains(k) : l.type.isAssignableFrom(k))
                .toArray(Listener[]::new));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listenersFor(event.getClass())) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.method != null) invoke(l, event);
            else if (l.type != null) l.lambda.accept(event);
            else callLambda(l, event);
        }
        return event.isCanceled();
    }

    private static void invoke(Listener l, Event event) {
        try {
            l.method.invoke(l.owner instanceof Class ? null : l.owner, event);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** A ClassCastException from the lambda's own cast means the listener takes another event type. */
    private void callLambda(Listener l, Event event) {
        try {
            l.lambda.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            boolean ownCast = st.length == 0
                    ? String.valueOf(e.getMessage()).contains(event.getClass().getName())
                    : st[0].getClassName().contains("$$Lambda") || (st[0].getClassName().equals(EventBus.class.getName()) && st[0].getMethodName().equals("callLambda"));
            if (!ownCast) throw e;
            synchronized (this) { l.misfits.add(event.getClass()); cache.clear(); }
        }
    }
}
