/*
 * Carries one message string to the client, where FakeErrorHandler.show displays it. The buffer
 * constructor reads back the string that encode writes. handle queues the display on the main
 * thread on the client side only, then marks the packet handled and returns true.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.event.FakeErrorHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер → клиент: показать окно «ошибки». */
public class FakeErrorPacket {

    private final String message;

    public FakeErrorPacket(String message) {
        this.message = message;
    }

    public FakeErrorPacket(FriendlyByteBuf buf) {
        this.message = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(this.message);
    }

    /**
     * The lambda captures this packet to read message, so the instance stays alive until the
     * queued work runs.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.show(this.message)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void show(String message) {
            FakeErrorHandler.show(message);
        }
    }
}
