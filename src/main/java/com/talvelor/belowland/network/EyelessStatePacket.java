/*
 * Carries an EyelessPhase and two float coordinates from server to client for the Eyeless overlay.
 * The buffer constructor reads the fields in the order encode writes them: phase, posX, posY.
 * handle moves the work off the network thread with enqueueWork and runs it only on the client
 * side, where it passes the three values to EyelessOverlay.setState.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.EyelessOverlay;
import com.talvelor.belowland.eyeless.EyelessPhase;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер → клиент: фаза и позиция оверлея Eyeless. */
public class EyelessStatePacket {

    public final EyelessPhase phase;
    public final float posX, posY;

    public EyelessStatePacket(EyelessPhase phase, float posX, float posY) {
        this.phase = phase;
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * This read order must match encode exactly; reordering one side alone shifts every later
     * field in the stream.
     */
    public EyelessStatePacket(FriendlyByteBuf buf) {
        this.phase = buf.m_130066_(EyelessPhase.class);
        this.posX = buf.readFloat();
        this.posY = buf.readFloat();
    }

    public static void encode(EyelessStatePacket p, FriendlyByteBuf buf) {
        buf.m_130068_(p.phase);
        buf.writeFloat(p.posX);
        buf.writeFloat(p.posY);
    }

    public static void handle(EyelessStatePacket p, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn keeps the client-only overlay call from running on a dedicated server,
        // and enqueueWork applies it on the main thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.setState(p.phase, p.posX, p.posY)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * EyelessOverlay is referenced only from this nested class, and the lambda reaches this class
     * only in the client branch.
     */
    private static final class ClientHandler {
        private static void setState(EyelessPhase phase, float posX, float posY) {
            EyelessOverlay.setState(phase, posX, posY);
        }
    }
}
