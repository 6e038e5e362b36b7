package com.talvelor.belowland.network;

import com.talvelor.belowland.client.item.LightAmuletClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: whether the light amulet is equipped. */
public class S2CAmuletEquipPacket {

    /**
     * The whole equipped state, not a change, so the client can take it as sent.
     */
    private final boolean equipped;

    public S2CAmuletEquipPacket(boolean equipped) {
        this.equipped = equipped;
    }

    /** Reads the fields in the order encode writes them. */
    public S2CAmuletEquipPacket(FriendlyByteBuf buf) {
        this.equipped = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(equipped);
    }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(equipped)));
        // Marked handled before the queued update has run.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(boolean equipped) {
            // Passes the server's value through unchanged. No comparison with the current client
            // state happens here.
            LightAmuletClient.setEquipped(equipped);
        }
    }
}
