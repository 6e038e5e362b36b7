// Stand-in for Minecraft 1.20.1: PlayerList, the players on the server.
package net.minecraft.server.players;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    public ServerPlayer byName(String name) {
        for (ServerPlayer p : players) if (p.m_7755_().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Sends a system message to every player (overlay: the action bar). */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) {
            if (overlay) p.m_5661_(message, true); else p.m_213846_(message);
        }
    }

    /** Host: a player joins: made in the overworld at its spawn, added to the level, PlayerLoggedInEvent posted. */
    public ServerPlayer joinPlayer(String name, UUID id) {
        ServerLevel level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, id, name);
        BlockPos spawn = level.m_220360_();
        p.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        players.add(p);
        level.m_7967_(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Host: a player leaves (PlayerLoggedOutEvent posted, then removed). */
    public void removePlayer(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        players.remove(p);
        // The client played as this player: its connection now has none until the next one joins.
        if (net.minecraftforge.network.LocalConnection.clientPlayer() == p) net.minecraftforge.network.LocalConnection.setClientPlayer(null);
        p.m_9236_().removeEntityInternal(p);
    }
}
