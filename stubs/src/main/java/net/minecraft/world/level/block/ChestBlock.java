// Stand-in for Minecraft 1.20.1: ChestBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block implements EntityBlock {
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(Properties p) {
        super(p);
        // No placement override here, unlike Minecraft, which faces the chest toward the placer
        // and may join it to a neighbouring chest as a double.
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE)
            .m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) {
        b.m_61104_(BlockStateProperties.f_61374_, f_51479_, BlockStateProperties.f_61362_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    /** Direction from this half of a double chest to the other half. */
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        return state.m_61143_(f_51479_) == ChestType.LEFT ? facing.m_122427_() : facing.m_122428_();
    }
}
