// Stand-in for Minecraft 1.20.1: SpawnEggItem, only the members Belowland calls.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties p) { super(p); }
}
