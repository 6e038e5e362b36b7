package com.talvelor.belowland.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes bedrock breakable in the overworld. The break time depends on the
 * player's tool; other dimensions keep vanilla unbreakable bedrock.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin {
    // Hardness used for overworld bedrock in the vanilla dig-progress formula.
    private static final float BELOWLAND_BEDROCK_HARDNESS = 50.0F;

    /**
     * Runs ahead of vanilla so bedrock's own hardness of -1, which makes it unbreakable, is never
     * consulted in the overworld.
     */
    @Inject(method = "getDestroyProgress", at = @At("HEAD"), cancellable = true)
    private void belowland$mineOverworldBedrock(Player player, BlockGetter level, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        BlockState state = (BlockState) (Object) this;
        if (!state.m_60713_(Blocks.f_50752_)) return;
        // A null player or any dimension other than the overworld keeps vanilla behaviour.
        if (player == null || !player.m_9236_().m_46472_().equals(Level.f_46428_)) return;

        boolean canHarvest = player.m_36298_(state);
        int divisor = canHarvest ? 30 : 100;
        // Same shape as the vanilla formula: dig speed 1 without the right tool gives 1 / 50 / 100
        // = 0.0002 progress per tick, 5000 ticks to break.
        cir.setReturnValue(player.getDigSpeed(state, pos) / BELOWLAND_BEDROCK_HARDNESS / divisor);
    }
}
