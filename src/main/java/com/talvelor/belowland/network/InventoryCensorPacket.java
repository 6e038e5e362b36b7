package com.talvelor.belowland.network;

import com.talvelor.belowland.client.gui.InventoryCensorOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: arm the inventory censor for the next time the inventory opens. */
public class InventoryCensorPacket {

    /** Carries no data: its arrival is the signal. */
    public InventoryCensorPacket() {}

    /**
     * Reads no bytes, matching encode, which writes none.
     */
    public InventoryCensorPacket(FriendlyByteBuf buf) {}

    /**
     * Empty payload: arrival alone arms the censor.
     */
    public void encode(FriendlyByteBuf buf) {}

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply()));
        // Marked handled before the arming runs on the main thread.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply() {
            // This only arms the censor and opens nothing itself.
            InventoryCensorOverlay.arm();
        }
    }
}
