// Stand-in for Minecraft 1.20.1: BoatItem, only the members Belowland calls.
package net.minecraft.world.item;

/**
 * Places no boat when used; vanilla spawns one.
 */
public class BoatItem extends Item {
    public BoatItem(Properties p) { super(p); }
}
