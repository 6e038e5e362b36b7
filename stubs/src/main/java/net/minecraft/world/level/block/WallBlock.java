// Stand-in for Minecraft 1.20.1: WallBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
    /**
     * No side, up or waterlogged properties here, unlike Minecraft's wall.
     */
    public WallBlock(Properties p) { super(p); }
}
