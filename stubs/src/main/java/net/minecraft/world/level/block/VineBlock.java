// Stand-in for Minecraft 1.20.1: VineBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * No spreading or support check here; Minecraft's vines grow on random ticks and break when no
 * supported face remains.
 */
public class VineBlock extends Block {
    public static final Map<Direction, BooleanProperty> f_57838_ = Map.of(
        Direction.UP, BlockStateProperties.UP, Direction.NORTH, BlockStateProperties.NORTH,
        Direction.EAST, BlockStateProperties.EAST, Direction.SOUTH, BlockStateProperties.SOUTH,
        Direction.WEST, BlockStateProperties.WEST);

    public VineBlock(Properties p) {
        super(p.replaceableInternal());
        m_49959_(m_49966_().m_61124_(BlockStateProperties.UP, false).m_61124_(BlockStateProperties.NORTH, false)
            .m_61124_(BlockStateProperties.EAST, false).m_61124_(BlockStateProperties.SOUTH, false)
            .m_61124_(BlockStateProperties.WEST, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) {
        b.m_61104_(BlockStateProperties.UP, BlockStateProperties.NORTH, BlockStateProperties.EAST,
            BlockStateProperties.SOUTH, BlockStateProperties.WEST);
    }
}
