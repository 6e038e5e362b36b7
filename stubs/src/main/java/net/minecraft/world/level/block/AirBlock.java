// Stand-in for Minecraft 1.20.1: AirBlock (air: BlockState.m_60795_ is true for it).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class AirBlock extends Block {
    public AirBlock(Properties p) { super(p); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
