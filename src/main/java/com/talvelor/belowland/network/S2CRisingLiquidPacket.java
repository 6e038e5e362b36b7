/*
 * Mirrors the rising liquid state onto the client: whether it is running, which dimension it
 * belongs to, its current height and its rate. Encode and the buffer constructor walk the four
 * fields in the same order, and handle passes them to the client liquid state on the main thread.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.liquid.ClientRisingLiquid;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client sync for the rising liquid (active state, dimension, y, rate). */
public class S2CRisingLiquidPacket {

    private final boolean running;
    private final ResourceLocation dim;
    private final double liquidY;
    private final double rate;

    public S2CRisingLiquidPacket(boolean running, ResourceLocation dim,
                                 double liquidY, double rate) {
        this.running = running;
        this.dim = dim;
        this.liquidY = liquidY;
        this.rate = rate;
    }

    public S2CRisingLiquidPacket(FriendlyByteBuf buf) {
        this.running = buf.readBoolean();
        // The dimension id sits between the flag and the two doubles, so moving it on one side
        // only would shift every later read.
        this.dim = buf.m_130281_();
        this.liquidY = buf.readDouble();
        this.rate = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(running);
        buf.m_130085_(dim);
        buf.writeDouble(liquidY);
        buf.writeDouble(rate);
    }

    /**
     * Returns true once the work is queued; the apply itself happens later on the client thread,
     * and only on the client dist.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHandler.apply(running, dim, liquidY, rate)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void apply(boolean running, ResourceLocation dim,
                                  double liquidY, double rate) {
            ClientRisingLiquid.apply(
                running, dim, liquidY, rate);
        }
    }
}
