/*
 * Client reports its stamina fraction and boost flag; the server clamps the fraction and stores
 * both in ServerStamina under the sender's m_20148_ key.
 */
package com.talvelor.belowland.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SStaminaSyncPacket {
    private final float fraction;
    private final boolean boosting;

    public C2SStaminaSyncPacket(float fraction, boolean boosting) { this.fraction = fraction; this.boosting = boosting; }
    /**
     * Five bytes: a 4-byte float, then a one-byte boolean, in the same order encode writes them.
     */
    public C2SStaminaSyncPacket(FriendlyByteBuf buf) { this.fraction = buf.readFloat(); this.boosting = buf.readBoolean(); }

    public void encode(FriendlyByteBuf buf) { buf.writeFloat(fraction); buf.writeBoolean(boosting); }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            if (p != null) {
                // Clamps to 0..1 before storing: 1.3 is saved as 1.0 and -0.2 as 0.0, while
                // boosting is stored as sent.
                ServerStamina.set(p.m_20148_(), Math.max(0.0f, Math.min(1.0f, fraction)), boosting);
            }
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
