// Stand-in for Minecraft 1.20.1: ServerGamePacketListenerImpl, a server player's connection; vanilla packets sent are only noted.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /**
     * Only records the packet in this stub; nothing is written to a connection.
     */
    public void m_9829_(Packet<?> packet) { sent.add(packet); }
    /** Host: every vanilla packet sent to this player, oldest first. */
    public List<Packet<?>> sentInternal() { return sent; }
}
