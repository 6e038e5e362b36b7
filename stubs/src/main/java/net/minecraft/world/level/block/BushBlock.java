// Stand-in for Minecraft 1.20.1: BushBlock (plants: stand only on what m_6266_ allows).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class BushBlock extends Block {
    public BushBlock(Properties p) { super(p.replaceableInternal()); }

    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
        // Only the dirt tag here; Minecraft's bush also accepts farmland.
        return state.m_204336_(BlockTags.f_144274_);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return m_6266_(level.m_8055_(below), level, below);
    }
}
