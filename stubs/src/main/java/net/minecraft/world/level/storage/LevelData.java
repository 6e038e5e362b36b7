// Stand-in for Minecraft 1.20.1: LevelData, a level's world-wide data as levels read it.
package net.minecraft.world.level.storage;

public interface LevelData {
    /**
     * Always false here; Minecraft leaves this abstract.
     */
    default boolean m_5466_() { return false; }
}
