// Stand-in for Minecraft 1.20.1: ChunkSource, a level's chunk lookup.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    protected final Level level;
    public ChunkSource(Level level) { this.level = level; }

    /** The chunk if it is loaded, else null. */
    public LevelChunk m_7131_(int cx, int cz) { return level.loadedChunk(cx, cz); }
}
