// Stand-in for Minecraft 1.20.1: BucketItem, only the members Belowland calls.
package net.minecraft.world.item;

/**
 * Picks up and pours no fluid, unlike vanilla.
 */
public class BucketItem extends Item {
    public BucketItem(Properties p) { super(p); }
}
