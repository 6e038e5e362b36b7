/*
 * Syncs player-placed block positions to the client as an array of packed longs plus a reset flag,
 * and passes both unchanged to the client block set. The whole array travels in one packet, and
 * handle queues the hand-off onto the client's main thread and reports success.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.render.PlayerPlacedBlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client sync of player-placed-block positions (packed longs). */
public class S2CPlacedBlocksSyncPacket {

    private final boolean reset;
    private final long[] positions;

    public S2CPlacedBlocksSyncPacket(boolean reset, long[] positions) {
        this.reset = reset;
        this.positions = positions;
    }

    public S2CPlacedBlocksSyncPacket(FriendlyByteBuf buf) {
        this.reset = buf.readBoolean();
        this.positions = buf.m_178381_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(reset);
        buf.m_130091_(positions);
    }

    /**
     * Returns true right after queuing, so the caller treats the packet as consumed before the
     * client work has run.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHandler.addPacked(positions, reset)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void addPacked(long[] positions, boolean reset) {
            PlayerPlacedBlocks.addPacked(positions, reset);
        }
    }
}
