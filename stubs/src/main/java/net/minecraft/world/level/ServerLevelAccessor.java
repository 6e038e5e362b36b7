// Stand-in for Minecraft 1.20.1: ServerLevelAccessor, a level accessor backed by a ServerLevel.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();
}
