/*
 * Tells the client to capture a screenshot for a given integer stage. The stage is written by
 * encode and read back by the buffer constructor using a matching pair of buffer methods. handle
 * queues ScaryScreenshotRenderer.capture on the client's main thread.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.ScaryScreenshotRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер → клиент: сделать снимок для указанной стадии. */
public class ForceScreenshotPacket {

    private final int stage;

    public ForceScreenshotPacket(int stage) {
        this.stage = stage;
    }

    public ForceScreenshotPacket(FriendlyByteBuf buf) {
        // This must stay the read counterpart of the write in encode, or the stage value is
        // decoded wrongly.
        this.stage = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.stage);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        // Copying the stage into a local means the lambda captures only the int and not the whole
        // packet.
        final int s = this.stage;
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.capture(s)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void capture(int stage) {
            ScaryScreenshotRenderer.capture(stage);
        }
    }
}
