// Stand-in for Minecraft 1.20.1: AxeItem, only the members Belowland calls.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    /**
     * Damage and speed are ignored; vanilla builds attack attributes from them.
     */
    public AxeItem(Tier tier, float damage, float speed, Properties p) { super(tier, p); }
}
