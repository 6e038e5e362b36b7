/*
 * Has no payload: the buffer constructor and encode read and write nothing, so the packet's
 * arrival is itself the signal. handle calls MemoriesReminderHandler.trigger only on the client
 * side.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.event.MemoriesReminderHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер → клиент: запустить напоминание о воспоминаниях. */
public class MemoriesReminderPacket {

    public MemoriesReminderPacket() {}

    public MemoriesReminderPacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    public static void handle(MemoriesReminderPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // This call is not wrapped in enqueueWork, so trigger runs directly inside the handler
        // call rather than as queued work.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.trigger());
        ctx.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void trigger() {
            MemoriesReminderHandler.trigger();
        }
    }
}
