/*
 * Carries one boolean from server to client that turns the client's Belowland ambient loop on or
 * off. The buffer constructor and encode read and write that single boolean, and handle queues the
 * switch through ClientHandler.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.sound.BelowlandAmbientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to start or stop the ambient Belowland loop.
 */
public class PlayDimensionSoundsPacket {

    private final boolean entering;

    public PlayDimensionSoundsPacket(boolean entering) {
        this.entering = entering;
    }

    public PlayDimensionSoundsPacket(FriendlyByteBuf buf) {
        this.entering = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(entering);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor lets ClientHandler, and through it the client-only sound handler, run only
        // on the client; on a dedicated server the queued work does nothing.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.apply(entering)
            )
        );
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void apply(boolean entering) {
            System.out.println("[Belowland] Sound packet received, entering=" + entering);
            if (entering) {
                BelowlandAmbientHandler.startAmbient();
            } else {
                BelowlandAmbientHandler.stopAmbient();
            }
        }
    }
}
