package com.talvelor.belowland.network;

import com.talvelor.belowland.client.gui.TeleportFlashOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: hold the screen black (true) until released (false), through the teleport flash
 * overlay's hold.
 */
public class S2CBlackoutPacket {

    /**
     * True begins holding the screen black and false ends it, so every true needs a later false
     * from the server.
     */
    private final boolean hold;

    public S2CBlackoutPacket(boolean hold) {
        this.hold = hold;
    }

    /** Reads the fields in the order encode writes them. */
    public S2CBlackoutPacket(FriendlyByteBuf buf) {
        // One boolean, the only thing encode writes.
        this.hold = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(hold);
    }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(hold)));
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(boolean hold) {
            // Goes to the same TeleportFlashOverlay that FlashScreenPacket triggers, so a blackout
            // and a flash act on one overlay.
            TeleportFlashOverlay.setHold(hold);
        }
    }
}
