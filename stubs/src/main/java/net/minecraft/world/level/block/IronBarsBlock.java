// Stand-in for Minecraft 1.20.1: IronBarsBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties p) { super(p); }
}
