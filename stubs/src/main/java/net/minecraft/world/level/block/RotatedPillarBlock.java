// Stand-in for Minecraft 1.20.1: RotatedPillarBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends Block {
    /**
     * No axis property here, unlike Minecraft's pillar, whose axis defaults to Y.
     */
    public RotatedPillarBlock(Properties p) { super(p); }
}
