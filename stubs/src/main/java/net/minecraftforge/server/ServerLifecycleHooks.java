// Stand-in for Forge 47: ServerLifecycleHooks, gives the running server (set by the host).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Host: set when the server starts, null when it has stopped. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
