// Stand-in for Minecraft 1.20.1: GameRules, named rule values kept per level.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;
        Key(String id, boolean defaultValue) { this.id = id; this.defaultValue = defaultValue; }
        public String id() { return id; }
        @Override public String toString() { return id; }
    }

    public static class BooleanValue {
        private boolean value;
        BooleanValue(boolean value) { this.value = value; }
        public boolean get() { return value; }
        /**
         * Ignores the server and fires no change callback, unlike Minecraft, which notifies the
         * rule's change listener.
         */
        public void set(boolean v, MinecraftServer server) { value = v; }
    }

    private final Map<Key<?>, BooleanValue> values = new HashMap<>();

    public BooleanValue rule(Key<BooleanValue> key) { return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue)); }
    public boolean m_46207_(Key<BooleanValue> key) { return rule(key).get(); }
}
