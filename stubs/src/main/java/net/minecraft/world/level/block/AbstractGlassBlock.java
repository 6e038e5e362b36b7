// Stand-in for Minecraft 1.20.1: AbstractGlassBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

public class AbstractGlassBlock extends Block {
    public AbstractGlassBlock(Properties p) { super(p); }
}
