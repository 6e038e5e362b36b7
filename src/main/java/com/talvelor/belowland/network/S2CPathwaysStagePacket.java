/*
 * Sends one integer stage number from server to client, where it is passed to the Pathways client
 * effects on the main thread.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.dimension.PathwaysClientFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: drive the Pathways client effect stages. */
public class S2CPathwaysStagePacket {
    private final int stage;
    public S2CPathwaysStagePacket(int stage) { this.stage = stage; }
    /**
     * Reads the stage in the same encoding that encode uses; if the two drift apart, the client
     * reads a different number.
     */
    public S2CPathwaysStagePacket(FriendlyByteBuf buf) { this.stage = buf.m_130242_(); }
    public void encode(FriendlyByteBuf buf) { buf.m_130130_(stage); }
    /**
     * The Dist.CLIENT guard means nothing runs when this is handled on a dedicated server, yet the
     * packet is still marked handled.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> ClientHandler.onStage(stage)));
        ctx.get().setPacketHandled(true);
    }

    /** Isolated in a nested class so server-side class loading never touches
     *  client classes. */
    private static final class ClientHandler {
        private static void onStage(int stage) {
            PathwaysClientFx.onStage(stage);
        }
    }
}
