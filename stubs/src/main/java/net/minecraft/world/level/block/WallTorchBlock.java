// Stand-in for Minecraft 1.20.1: WallTorchBlock (torch on a wall, with its facing).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Unlike Minecraft's, this extends Block directly and has no wall-support check.
 */
public class WallTorchBlock extends Block {
    public WallTorchBlock(Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) { b.m_61104_(BlockStateProperties.f_61374_); }
}
