// Stand-in for Minecraft 1.20.1: LevelHeightAccessor, the vertical bounds of a level or chunk.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int m_141928_();
    int m_141937_();
    default int m_151558_() { return m_141937_() + m_141928_(); }
    default boolean isOutsideBuildHeight(int y) { return y < m_141937_() || y >= m_151558_(); }
    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.m_123342_()); }
    default int m_151560_() { return m_141937_() >> 4; }
}
