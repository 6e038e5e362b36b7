// Stand-in for Minecraft 1.20.1: ServerChunkCache, a server level's chunk loading (chunks load at once here).
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

import java.util.concurrent.CompletableFuture;

public class ServerChunkCache extends ChunkSource {
    public ServerChunkCache(ServerLevel level) { super(level); }

    /** Loads (generates) the chunk now and hands back a finished future. */
    public CompletableFuture<ChunkAccess> m_8431_(int cx, int cz, ChunkStatus status, boolean load) {
        // The status argument is ignored, and the future is already complete on return, where the
        // game's may finish later and stops at the asked status.
        return CompletableFuture.completedFuture(load ? level.chunkAt(cx, cz) : level.loadedChunk(cx, cz));
    }
    public boolean m_8466_() { return false; }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++) level.chunkAt(pos.f_45578_ + dx, pos.f_45579_ + dz);
    }
    /**
     * Removing a ticket does nothing here, unlike the game, where the chunks may then unload.
     */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int radius, T value) { }
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value, boolean forceTicks) { m_8387_(type, pos, radius, value); }
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value, boolean forceTicks) { }
}
