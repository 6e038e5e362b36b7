// Stand-in for Minecraft 1.20.1: LeverBlock, only the members Belowland calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

public class LeverBlock extends Block {
    public LeverBlock(Properties p) {
        super(p.notSolidInternal());
        m_49959_(m_49966_().m_61124_(BlockStateProperties.f_61376_, AttachFace.WALL)
            .m_61124_(BlockStateProperties.f_61374_, Direction.NORTH).m_61124_(BlockStateProperties.f_61448_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder b) {
        b.m_61104_(BlockStateProperties.f_61376_, BlockStateProperties.f_61374_, BlockStateProperties.f_61448_);
    }

    /** Flips POWERED. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Minecraft flips it server-side only, also playing the click sound and updating redstone
        // neighbours; this stub just sets the flipped state.
        level.m_7731_(pos, state.m_61122_(BlockStateProperties.f_61448_), 3);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
