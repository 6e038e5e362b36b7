/*
 * Block that carries a DimensionalBlockEntity. Each placed block gets its own fresh entity and is
 * drawn from its model. Ticking goes to DimensionalBlockEntity.serverTick through a ticker that is
 * built only when level.m_5776_() is false.
 */
package com.talvelor.belowland.block;

import com.talvelor.belowland.block.entity.DimensionalBlockEntity;
import com.talvelor.belowland.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class DimensionalBlock extends BaseEntityBlock {
    public DimensionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Builds a new entity for every position and state, so no entity instance is shared between
     * blocks.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DimensionalBlockEntity(pos, state);
    }

    /**
     * MODEL has the block render from its block model instead of whatever shape the parent class
     * returns.
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker at all while level.m_5776_() is true, so serverTick is reached only on
        // levels where it is false; m_152132_ receives both the requested type and the registered
        // DIMENSIONAL_BLOCK type.
        if (level.m_5776_()) return null;
        return m_152132_(
            type,
            ModBlockEntities.DIMENSIONAL_BLOCK.get(),
            (tickLevel, tickPos, tickState, tickEntity) ->
                DimensionalBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity)
        );
    }
}
