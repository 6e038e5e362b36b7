// Stand-in for Forge 47: NetworkEvent; its Context goes with each packet to the handler.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }

        public NetworkDirection getDirection() { return direction; }

        /** The sending player for client-to-server packets, else null. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the task on the receiving side's next tick. */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> f = new CompletableFuture<>();
            // Here the task always waits for the next drain; Forge runs it at once when already on
            // the receiving side's thread.
            LocalConnection.enqueue(direction.getReceptionSide(), () -> {
                try {
                    task.run();
                    f.complete(null);
                } catch (RuntimeException | Error e) {
                    f.completeExceptionally(e);
                    throw e;
                }
            });
            return f;
        }

        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        public boolean getPacketHandled() { return packetHandled; }
    }
}
