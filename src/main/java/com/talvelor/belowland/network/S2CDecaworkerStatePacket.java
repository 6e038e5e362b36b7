/*
 * Carries a deployed flag and a stamina fraction from server to client and hands them to the
 * client deca-worker state. The buffer constructor reads exactly what encode writes, in the same
 * order, and handle defers the update to the client's main thread.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.item.DecaworkerClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the deca-worker's deployed state + current
 * stamina fraction, handed on to {@link DecaworkerClient}.
 */
public class S2CDecaworkerStatePacket {

    private final boolean deployed;
    private final float staminaFraction;

    public S2CDecaworkerStatePacket(boolean deployed, float staminaFraction) {
        this.deployed         = deployed;
        this.staminaFraction  = staminaFraction;
    }
    public S2CDecaworkerStatePacket(FriendlyByteBuf buf) {
        this.deployed         = buf.readBoolean();
        this.staminaFraction  = buf.readFloat();
    }
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(deployed);
        buf.writeFloat(staminaFraction);
    }

    /**
     * Queues the update instead of applying it on the receiving thread. The Dist.CLIENT guard
     * turns it into a no-op if this is handled on a server, and the packet is marked handled
     * either way.
     */
    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHandler.setState(deployed, staminaFraction)));
        ctx.setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void setState(boolean deployed, float staminaFraction) {
            DecaworkerClient.setState(deployed, staminaFraction);
        }
    }
}
