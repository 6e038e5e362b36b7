// Stand-in for Forge 47: RegisterKeyMappingsEvent, collects the mod's key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keys = new ArrayList<>();

    public void register(KeyMapping key) { keys.add(key); }

    /** Host: the key mappings registered. */
    public List<KeyMapping> getKeyMappings() { return keys; }
}
