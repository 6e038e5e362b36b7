// Stand-in for Minecraft 1.20.1: StructureVoidBlock (structure marker: no collision, not rendered).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class StructureVoidBlock extends Block {
    public StructureVoidBlock(Properties p) { super(p.notSolidInternal()); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
