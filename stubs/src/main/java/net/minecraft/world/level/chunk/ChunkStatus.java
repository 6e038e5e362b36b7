// Stand-in for Minecraft 1.20.1: ChunkStatus, how far a chunk has been generated.
package net.minecraft.world.level.chunk;

/**
 * Only five statuses; Minecraft has more, such as biomes and carvers.
 */
public class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus("empty", 0);
    public static final ChunkStatus NOISE = new ChunkStatus("noise", 1);
    public static final ChunkStatus SURFACE = new ChunkStatus("surface", 2);
    public static final ChunkStatus FEATURES = new ChunkStatus("features", 3);
    public static final ChunkStatus f_62326_ = new ChunkStatus("full", 4);

    private final String name;
    private final int index;
    private ChunkStatus(String name, int index) { this.name = name; this.index = index; }
    @Override public String toString() { return name; }
}
