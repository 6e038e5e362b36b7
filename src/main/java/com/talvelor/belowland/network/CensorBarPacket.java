package com.talvelor.belowland.network;

import com.talvelor.belowland.client.gui.CensorBarOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: spawns a glitchy censor bar overlay at the given yaw and
 * pitch, in the given variant.
 */
public class CensorBarPacket {

    /**
     * Sent by ordinal; reordering or inserting constants changes how older encodings decode.
     */
    public enum Variant { SKY, CAVE }

    private final float yaw, pitch;
    private final Variant variant;

    public CensorBarPacket(float yaw, float pitch, Variant variant) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.variant = variant;
    }

    public CensorBarPacket(FriendlyByteBuf buf) {
        this.yaw = buf.readFloat();
        this.pitch = buf.readFloat();
        this.variant = buf.m_130066_(Variant.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
        buf.m_130068_(variant);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The client-only code sits in a nested class so the server never loads the overlay class;
        // the work runs on the main thread and the packet is marked handled.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.spawn(yaw, pitch, variant)));
        ctx.get().setPacketHandled(true);
    }

    private static final class ClientHandler {
        private static void spawn(float yaw, float pitch, Variant variant) {
            CensorBarOverlay.spawn(yaw, pitch, variant);
        }
    }
}
