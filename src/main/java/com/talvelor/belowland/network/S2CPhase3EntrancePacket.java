package com.talvelor.belowland.network;

import com.talvelor.belowland.client.CorruptionShaderHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: play the Phase 3 entrance beat, once per player. */
public class S2CPhase3EntrancePacket {

    /** Carries no data: its arrival is the signal. */
    public S2CPhase3EntrancePacket() {}

    /**
     * Reads no bytes, matching encode.
     */
    public S2CPhase3EntrancePacket(FriendlyByteBuf buf) {}

    /**
     * Empty payload: arrival alone plays the entrance.
     */
    public void encode(FriendlyByteBuf buf) {}

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply()));
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply() {
            // Plays on every arrival. Nothing in this class keeps it to once per player.
            CorruptionShaderHandler.playPhase3Entrance();
        }
    }
}
