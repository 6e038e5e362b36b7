// Stand-in for Minecraft 1.20.1: LeavesBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * No decay code here; Minecraft removes non-persistent leaves at distance 7 on random ticks.
 */
public class LeavesBlock extends Block {
    public static final BooleanProperty f_54419_ = BlockStateProperties.PERSISTENT;

    public LeavesBlock(Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(BlockStateProperties.DISTANCE, 7).m_61124_(f_54419_, false)
            .m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) {
        b.m_61104_(BlockStateProperties.DISTANCE, f_54419_, BlockStateProperties.f_61362_);
    }
}
