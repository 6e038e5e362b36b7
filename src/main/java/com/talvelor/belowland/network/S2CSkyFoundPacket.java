package com.talvelor.belowland.network;

import com.talvelor.belowland.client.event.SkyFoundOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: start the sky-found effect. */
public class S2CSkyFoundPacket {

    /** Carries no data: its arrival is the signal. */
    public S2CSkyFoundPacket() {}

    /**
     * Reads no bytes, matching encode, which writes none.
     */
    public S2CSkyFoundPacket(FriendlyByteBuf buf) {}

    /**
     * Empty payload: arrival alone starts the effect.
     */
    public void encode(FriendlyByteBuf buf) {}

    /**
     * Registered as a network-thread consumer, so the work is enqueued onto the client main thread
     * here.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply()));
        // Marked handled before the trigger has run.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply() {
            // Called on every arrival, with no data from the server.
            SkyFoundOverlay.trigger();
        }
    }
}
