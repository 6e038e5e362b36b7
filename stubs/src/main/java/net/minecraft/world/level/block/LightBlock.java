// Stand-in for Minecraft 1.20.1: LightBlock (invisible light source; LEVEL is its light emission).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * No use override; Minecraft's light block cycles LEVEL when clicked by a permitted creative
 * player.
 */
public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = BlockStateProperties.LEVEL;
    public static final BooleanProperty f_153658_ = BlockStateProperties.f_61362_;

    public LightBlock(Properties p) {
        super(p.m_60953_(s -> s.m_61143_(f_153657_)).replaceableInternal());
        m_49959_(m_49966_().m_61124_(f_153657_, 15).m_61124_(f_153658_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) { b.m_61104_(f_153657_, f_153658_); }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
