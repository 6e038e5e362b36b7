// Stand-in for Minecraft 1.20.1: StructureManager (structure starts of a level); no vanilla structures here.
package net.minecraft.world.level;

public class StructureManager {
    public final LevelAccessor level;
    public StructureManager(LevelAccessor level) { this.level = level; }
}
