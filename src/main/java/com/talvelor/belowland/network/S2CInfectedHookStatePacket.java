/*
 * Sends a player's grapple state to clients: the player's entity id, whether they are grappling,
 * and an anchor point as three doubles. Decoding reads the fields in the order encode writes them,
 * and handle forwards the values to the client grapple logic on the main thread.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.item.InfectedHookGrappleClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: a player's grapple activity + anchor position.
 */
public class S2CInfectedHookStatePacket {

    /**
     * The player is identified by an int entity id rather than a UUID.
     */
    private final int playerId;
    private final boolean grappling;
    private final double ax;
    private final double ay;
    private final double az;

    public S2CInfectedHookStatePacket(int playerId, boolean grappling, double ax, double ay, double az) {
        this.playerId  = playerId;
        this.grappling = grappling;
        this.ax = ax; this.ay = ay; this.az = az;
    }
    public S2CInfectedHookStatePacket(FriendlyByteBuf buf) {
        this.playerId  = buf.m_130242_();
        this.grappling = buf.readBoolean();
        this.ax = buf.readDouble(); this.ay = buf.readDouble(); this.az = buf.readDouble();
    }
    /**
     * The anchor is written even when grappling is false, so every packet has the same layout and
     * the reader never branches on the flag.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(playerId);
        buf.writeBoolean(grappling);
        buf.writeDouble(ax); buf.writeDouble(ay); buf.writeDouble(az);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHandler.applyServerState(playerId, grappling, ax, ay, az)));
        ctx.setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void applyServerState(int playerId, boolean grappling, double ax, double ay, double az) {
            InfectedHookGrappleClient.applyServerState(playerId, grappling, ax, ay, az);
        }
    }
}
