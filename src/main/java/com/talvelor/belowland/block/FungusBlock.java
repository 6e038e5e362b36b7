/*
 * Bush-derived block whose support test, m_6266_, accepts a state only if it carries the tag
 * BlockTags.f_144274_.
 */
package com.talvelor.belowland.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FungusBlock extends BushBlock {
    public FungusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Level and position are ignored; the result depends on the given state's tag alone.
     */
    @Override
    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        return state.m_204336_(BlockTags.f_144274_);
    }
}
