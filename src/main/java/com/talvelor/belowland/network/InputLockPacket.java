package com.talvelor.belowland.network;

import com.talvelor.belowland.client.MimicerClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: lock (true) or release (false) the player's input while the mimicer holds them.
 */
public class InputLockPacket {

    /**
     * The full state, not a toggle: true locks and false releases, whatever the client held
     * before.
     */
    private final boolean locked;

    public InputLockPacket(boolean locked) {
        this.locked = locked;
    }

    /** Reads the fields in the order encode writes them. */
    public InputLockPacket(FriendlyByteBuf buf) {
        this.locked = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        // A single boolean is the whole payload, so there is only one read to keep in step with
        // it.
        buf.writeBoolean(locked);
    }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(locked)));
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(boolean locked) {
            // Set outright, so the lock never depends on how many packets came before.
            MimicerClientState.setLocked(locked);
        }
    }
}
