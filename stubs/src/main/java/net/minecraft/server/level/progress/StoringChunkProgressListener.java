// Stand-in for Minecraft 1.20.1: StoringChunkProgressListener, the world-loading progress shown while levels prepare.
package net.minecraft.server.level.progress;

public class StoringChunkProgressListener {
    private int progress;
    /**
     * Gives the value last set, not one counted from chunks.
     */
    public int m_9674_() { return progress; }
    public void setProgressInternal(int percent) { progress = percent; }
}
