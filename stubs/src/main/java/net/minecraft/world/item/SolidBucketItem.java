// Stand-in for Minecraft 1.20.1: SolidBucketItem, only the members Belowland calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class SolidBucketItem extends BlockItem {
    public SolidBucketItem(Block block, Properties p) { super(block, p); }
}
