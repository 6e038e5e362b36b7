package com.talvelor.belowland.network;

import com.talvelor.belowland.client.gui.DesolationTransitionOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the Desolation travel transition. */
public class S2CDesolationTransitionPacket {

    /** Carries no data: its arrival is the signal. */
    public S2CDesolationTransitionPacket() {}

    /**
     * Reads no bytes, matching encode.
     */
    public S2CDesolationTransitionPacket(FriendlyByteBuf buf) {}

    /**
     * Writes nothing: the packet type is the whole message.
     */
    public void encode(FriendlyByteBuf buf) {}

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply()));
        // Marked handled before the overlay trigger has run.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply() {
            DesolationTransitionOverlay.trigger();
        }
    }
}
