package com.talvelor.belowland.network;

import com.talvelor.belowland.client.effect.ParryEffectClient;
import com.talvelor.belowland.client.item.ThirdJusticeAnims;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a successful Third Justice parry: the parry effect at the given strength and
 * the parry pose.
 */
public class S2CParryEffectPacket {

    /**
     * Sent as a float, so the client gets exactly the strength the server computed.
     */
    private final float strength;

    public S2CParryEffectPacket(float strength) {
        this.strength = strength;
    }

    /** Reads the fields in the order encode writes them. */
    public S2CParryEffectPacket(FriendlyByteBuf buf) {
        // Four bytes, matching writeFloat in encode.
        this.strength = buf.readFloat();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(strength);
    }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(strength)));
        // Marked handled before the effect and pose have run.
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(float strength) {
            // Effect first, then pose. Both run in the same queued task, so they start together on
            // the client.
            ParryEffectClient.trigger(strength);
            ThirdJusticeAnims.triggerParry();
        }
    }
}
