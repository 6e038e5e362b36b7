/*
 * Carries a grapple flag and an anchor as three doubles; the server rebuilds the anchor as a Vec3
 * and passes both to InfectedHookHandler.setGrapple for the sender.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.item.InfectedHookHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

// ════════════════════════════════════════════════════════════════
//  C2S: grapple state -- whether the player is grappling, and the anchor
//  point, handed to InfectedHookHandler on the server thread.
// ════════════════════════════════════════════════════════════════
public class C2SInfectedHookPacket {

    private final boolean grappling;
    private final double ax, ay, az;

    /**
     * The anchor is always sent, even when grappling is false, so callers still supply
     * coordinates.
     */
    public C2SInfectedHookPacket(boolean grappling, double ax, double ay, double az) {
        this.grappling = grappling;
        this.ax = ax; this.ay = ay; this.az = az;
    }

    /**
     * Wire layout is one boolean byte, then three 8-byte doubles, 25 bytes in all, read in the
     * order encode writes them.
     */
    public C2SInfectedHookPacket(FriendlyByteBuf buf) {
        this.grappling = buf.readBoolean();
        this.ax = buf.readDouble();
        this.ay = buf.readDouble();
        this.az = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(grappling);
        buf.writeDouble(ax); buf.writeDouble(ay); buf.writeDouble(az);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        final NetworkEvent.Context ctx = ctxSup.get();
        // Queued to the server thread; a packet with no sending player does nothing.
        ctx.enqueueWork(() -> {
            final ServerPlayer p = ctx.getSender();
            if (p == null) return;
            InfectedHookHandler.setGrapple(p, grappling, new Vec3(ax, ay, az));
        });
        ctx.setPacketHandled(true);
    }
}
