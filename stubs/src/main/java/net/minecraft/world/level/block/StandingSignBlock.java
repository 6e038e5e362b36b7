// Stand-in for Minecraft 1.20.1: StandingSignBlock (sign on the ground, 16 rotations; has a SignBlockEntity).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class StandingSignBlock extends Block implements EntityBlock {
    public StandingSignBlock(Properties p) {
        super(p.notSolidInternal());
        // No placement override, unlike Minecraft, which sets the rotation from the placer's yaw.
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61390_, 0).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) { b.m_61104_(BlockStateProperties.f_61390_, BlockStateProperties.f_61362_); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new SignBlockEntity(pos, state); }
}
