package com.talvelor.belowland.network;

import com.talvelor.belowland.client.screen.CuratorPagesScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: open the Curator's pages, sent once per player. */
public class S2CCuratorPagesPacket {

    /** Carries no data: its arrival is the signal. */
    public S2CCuratorPagesPacket() {}

    /**
     * Reads no bytes: the screen needs no data from the server.
     */
    public S2CCuratorPagesPacket(FriendlyByteBuf buf) {}

    /**
     * Writes nothing: arrival alone opens the pages.
     */
    public void encode(FriendlyByteBuf buf) {}

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply()));
        // Marked handled before the screen is built on the main thread.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply() {
            // A new CuratorPagesScreen is built on every arrival. Nothing here stops a second one,
            // so keeping it to once per player falls to the sender.
            Minecraft.m_91087_().m_91152_(new CuratorPagesScreen());
        }
    }
}
