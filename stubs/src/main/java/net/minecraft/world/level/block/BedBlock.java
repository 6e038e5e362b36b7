// Stand-in for Minecraft 1.20.1: BedBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(Properties p) { super(p.notSolidInternal()); }
}
