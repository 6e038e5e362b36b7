// Stand-in for Minecraft 1.20.1: TrapDoorBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.BlockHitResult;

public class TrapDoorBlock extends Block {
    public static final BooleanProperty f_57514_ = BlockStateProperties.f_61446_;
    private final BlockSetType type;

    public TrapDoorBlock(Properties p, BlockSetType type) {
        super(p.notSolidInternal());
        this.type = type;
        // No placement override, unlike Minecraft, which sets facing and half from the click.
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH).m_61124_(f_57514_, false)
            .m_61124_(BlockStateProperties.f_61402_, Half.BOTTOM).m_61124_(BlockStateProperties.f_61448_, false)
            .m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) {
        b.m_61104_(BlockStateProperties.f_61374_, f_57514_, BlockStateProperties.f_61402_, BlockStateProperties.f_61448_, BlockStateProperties.f_61362_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (type == BlockSetType.f_271132_) return InteractionResult.PASS;
        // Minecraft also plays the open or close sound here; this stub only flips OPEN.
        level.m_7731_(pos, state.m_61122_(f_57514_), 2);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
