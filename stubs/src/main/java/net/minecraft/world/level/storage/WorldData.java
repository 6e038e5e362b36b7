// Stand-in for Minecraft 1.20.1: WorldData, a saved world's settings.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldData {
    private final WorldOptions options;
    private final String name;
    public boolean hardcore;

    public WorldData(String name, long seed) { this.name = name; this.options = new WorldOptions(seed); }
    public WorldOptions m_246337_() { return options; }
    public String levelName() { return name; }
    public boolean m_5466_() { return hardcore; }
}
