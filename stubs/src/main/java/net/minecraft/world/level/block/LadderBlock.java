// Stand-in for Minecraft 1.20.1: LadderBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class LadderBlock extends Block {
    public static final DirectionProperty f_54337_ = BlockStateProperties.f_61374_;

    public LadderBlock(Properties p) {
        super(p.notSolidInternal());
        // No placement override, unlike Minecraft, which faces ladders by the clicked face.
        m_49959_(m_49966_().m_61124_(f_54337_, Direction.NORTH).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) { b.m_61104_(f_54337_, BlockStateProperties.f_61362_); }
}
