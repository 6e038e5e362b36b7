package com.talvelor.belowland.network;

import com.talvelor.belowland.client.item.LightAmuletDashTrailClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a double-jump dash burst at a position; the id lets delayed layers follow the
 * jumper.
 */
public class S2CDashBurstPacket {

    /**
     * Id of the jumper, so delayed layers can follow it. The x, y, z fields only fix where the
     * first burst appears.
     */
    private final int entityId;
    private final double x;
    private final double y;
    private final double z;

    public S2CDashBurstPacket(int entityId, double x, double y, double z) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Reads the fields in the order encode writes them. */
    public S2CDashBurstPacket(FriendlyByteBuf buf) {
        // m_130242_ here pairs with m_130130_ in encode. Changing one without the other makes the
        // three doubles read from the wrong offset.
        this.entityId = buf.m_130242_();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        // The id goes first, then x, y, z as full doubles. Those three add 24 bytes after the id.
        buf.m_130130_(entityId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }

    /**
     * Runs on the client main thread; DistExecutor keeps the client class from loading on a
     * dedicated server.
     */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(entityId, x, y, z)));
        ctx.get().setPacketHandled(true);
    }

    /** Isolated so server-side class loading never touches client classes. */
    private static final class ClientHandler {
        private static void apply(int entityId, double x, double y, double z) {
            // All four values go on as received, with no checks here.
            LightAmuletDashTrailClient.onBurst(entityId, x, y, z);
        }
    }
}
