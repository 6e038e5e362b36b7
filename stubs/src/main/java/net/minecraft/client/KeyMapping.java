// Stand-in for Minecraft 1.20.1: KeyMapping, a named key whose state the host sets (no keyboard is read).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final int key;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        // The context and input type are ignored here; Forge keeps both for its key conflict
        // checks.
        this(name, key, category);
    }

    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host: presses (counting a click) or releases this key. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public String getName() { return name; }
    public int getKeyCode() { return key; }
    public String getCategory() { return category; }

    /** Host: the key mapping with this name ("key.jump", "key.belowland.climb_fast" ...), or null. */
    public static KeyMapping byName(String name) { return ALL.get(name); }
}
