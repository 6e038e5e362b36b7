/*
 * Starts a fog effect on the client with three phase lengths (fade in, hold, fade out) and a fog
 * distance. Encode writes the four values in order, and the static decode reads them back as
 * constructor arguments. This works because Java evaluates arguments left to right.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.fog.TheFogClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: start a The Fog fade window. */
public class S2CTheFogPacket {
    private final int fadeIn;
    private final int hold;
    private final int fadeOut;
    private final float fogFar;

    /**
     * Without an explicit distance, the fog distance defaults to 16.5.
     */
    public S2CTheFogPacket(int fadeIn, int hold, int fadeOut) {
        this(fadeIn, hold, fadeOut, 16.5f);
    }

    public S2CTheFogPacket(int fadeIn, int hold, int fadeOut, float fogFar) {
        this.fadeIn = fadeIn;
        this.hold = hold;
        this.fadeOut = fadeOut;
        this.fogFar = fogFar;
    }

    public static S2CTheFogPacket decode(FriendlyByteBuf buf) {
        return new S2CTheFogPacket(
            buf.m_130242_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(fadeIn);
        buf.m_130130_(hold);
        buf.m_130130_(fadeOut);
        buf.writeFloat(fogFar);
    }

    /**
     * Queued onto the client thread behind a Dist.CLIENT guard, and marked handled even where the
     * guard skips the work.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHandler.start(fadeIn, hold, fadeOut, fogFar)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void start(int fadeIn, int hold, int fadeOut, float fogFar) {
            TheFogClientHandler.start(fadeIn, hold, fadeOut, fogFar);
        }
    }
}
