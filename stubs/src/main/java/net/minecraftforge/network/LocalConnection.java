// Host part of the Forge stand-in: the in-process link between the server and the one client (work queues per side, the client's player).
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class LocalConnection {
    private static final Deque<Runnable> SERVER = new ArrayDeque<>();
    private static final Deque<Runnable> CLIENT = new ArrayDeque<>();
    private static ServerPlayer clientPlayer;

    private LocalConnection() {}

    /** Host: the server player the client plays as (unset: the server's first player). */
    public static void setClientPlayer(ServerPlayer player) { clientPlayer = player; }

    /** The server player the client plays as, or null when there is none. */
    public static ServerPlayer clientPlayer() {
        if (clientPlayer != null) return clientPlayer;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }

    /** Whether something sent to any of these players reaches the client. */
    public static boolean reachesClient(List<ServerPlayer> players) {
        ServerPlayer local = clientPlayer();
        return local != null && players.contains(local);
    }

    public static void enqueue(LogicalSide side, Runnable task) {
        Deque<Runnable> q = side == LogicalSide.SERVER ? SERVER : CLIENT;
        synchronized (q) { q.add(task); }
    }

    /** Host: runs the server side's queued work (once per server tick). */
    public static void runServerWork() { drain(SERVER); }

    /** Host: runs the client side's queued work (once per client tick). */
    public static void runClientWork() { drain(CLIENT); }

    private static void drain(Deque<Runnable> q) {
        while (true) {
            Runnable r;
            synchronized (q) { r = q.poll(); }
            if (r == null) return;
            r.run();
        }
    }
}
