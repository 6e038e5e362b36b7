// Stand-in for Minecraft 1.20.1: WorldGenLevel, the level view world generation writes through.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();
}
