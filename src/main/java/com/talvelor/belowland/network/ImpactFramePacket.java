/*
 * Sends a pulse to the client with a world position given as three doubles, a duration in ticks
 * and an intensity. Both the buffer constructor and encode handle the fields in the same order: x,
 * y, z, durationTicks, intensity. handle queues ImpactFrameClient.trigger with these values on the
 * client's main thread.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.effect.ImpactFrameClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Сервер → клиент: импульс импакт-кадра. */
public class ImpactFramePacket {

    public final double x, y, z;
    public final int durationTicks;
    public final float intensity;

    public ImpactFramePacket(double x, double y, double z, int durationTicks, float intensity) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.durationTicks = durationTicks;
        this.intensity = intensity;
    }

    /**
     * The three coordinates come first as doubles and the float intensity comes last, so a new
     * field must be added at the same position on both sides.
     */
    public ImpactFramePacket(FriendlyByteBuf buf) {
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.durationTicks = buf.m_130242_();
        this.intensity = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.m_130130_(durationTicks);
        buf.writeFloat(intensity);
    }

    /**
     * Unlike FakeErrorPacket, this handler returns void. The context is fetched once and then
     * reused for both the enqueue and the handled flag.
     */
    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.trigger(x, y, z, durationTicks, intensity)));
        ctx.setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void trigger(double x, double y, double z, int durationTicks, float intensity) {
            ImpactFrameClient.trigger(x, y, z, durationTicks, intensity);
        }
    }
}
