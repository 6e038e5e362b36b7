/*
 * Door that players cannot open or close by hand and that keeps ExitDoorProximityHandler told
 * where it stands. Placing the lower half registers its level and position, and replacing that
 * half with a different block unregisters it. Both hooks act only when level.f_46443_ is false,
 * and the upper half never registers, so each door is tracked once, by its lower position.
 */
package com.talvelor.belowland.block;

import com.talvelor.belowland.event.ExitDoorProximityHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

public class ExitDoorBlock extends DoorBlock {
    public ExitDoorBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockSetType.f_271198_);
    }

    // Disable manual open/close
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // PASS leaves the door's state untouched and reports the interaction as unhandled.
        return InteractionResult.PASS;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_ && state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER) {
            ExitDoorProximityHandler.registerDoor(level, pos);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // State changes that keep this block in place, such as opening or closing, do not
        // unregister the door; only replacement by a different block does.
        if (!level.f_46443_ && state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER && !newState.m_60713_(this)) {
            ExitDoorProximityHandler.unregisterDoor(level, pos);
        }

        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
