package com.talvelor.belowland.network;

import com.talvelor.belowland.client.item.DecaworkerClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: play the deca-worker's wake on the owner's client for the given milliseconds.
 */
public class S2CDecaworkerWakePacket {

    /**
     * Milliseconds, not ticks. For example, 1000 is one second, or 20 ticks at the usual 20 ticks
     * per second.
     */
    private final int wakeMs;

    public S2CDecaworkerWakePacket(int wakeMs) {
        this.wakeMs = wakeMs;
    }

    /** Reads the fields in the order encode writes them. */
    public S2CDecaworkerWakePacket(FriendlyByteBuf buf) {
        // m_130242_ here pairs with m_130130_ in encode, so the two must change together.
        this.wakeMs = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(wakeMs);
    }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(wakeMs)));
        // Marked handled before the wake starts on the main thread.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(int wakeMs) {
            DecaworkerClient.startWake(wakeMs);
        }
    }
}
