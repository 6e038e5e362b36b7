package com.talvelor.belowland.network;

import com.talvelor.belowland.client.ClientPhaseState;
import com.talvelor.belowland.event.Phase;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the world's current phase, mirrored into {@link ClientPhaseState}. */
public class S2CPhaseChangedPacket {

    /**
     * The whole current phase, not a step from the previous one.
     */
    private final Phase phase;

    public S2CPhaseChangedPacket(Phase phase) {
        this.phase = phase;
    }

    /** Reads the fields in the order encode writes them. */
    public S2CPhaseChangedPacket(FriendlyByteBuf buf) {
        // m_130066_ with Phase.class pairs with m_130068_ in encode, so both sides must use the
        // same Phase enum.
        this.phase = buf.m_130066_(Phase.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(phase);
    }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(phase)));
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(Phase phase) {
            // Overwrites the mirrored phase outright. No comparison with the old value happens
            // here.
            ClientPhaseState.set(phase);
        }
    }
}
