// Stand-in for Minecraft 1.20.1: ItemCooldowns (per-item cooldowns of a player, counted in its own ticks).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.LocalConnection;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;
    private ItemCooldowns client;

    /** Host: a server player's cooldowns tell the client player's own of each start and removal, as the game's cooldown packet does;
     *  each reaches the client player there is when it arrives (a level change gives a new one). */
    public void sendToClientInternal(ItemCooldowns client) { this.client = client; }

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    /** Fraction of the cooldown still to run (0 when none). */
    public float m_41521_(Item item, float partialTicks) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTicks);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41524_(Item item, int ticks) {
        // A length of zero or less removes the cooldown; vanilla stores it as given.
        if (ticks <= 0) cooldowns.remove(item);
        else cooldowns.put(item, new int[]{tickCount, tickCount + ticks});
        if (client != null) LocalConnection.enqueue(LogicalSide.CLIENT, () -> client.m_41524_(item, ticks));
    }

    public void m_41527_(Item item) {
        cooldowns.remove(item);
        if (client != null) LocalConnection.enqueue(LogicalSide.CLIENT, () -> client.m_41527_(item));
    }

    /** Advances one tick and drops finished cooldowns (the player's tick calls this). */
    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
