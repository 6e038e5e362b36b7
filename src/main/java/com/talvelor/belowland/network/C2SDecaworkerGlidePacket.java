/*
 * Two-byte message: the buffer constructor reads the flags in the order encode writes them, and
 * handle forwards them unchanged for the sending player.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.item.DecaworkerSproutHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// ════════════════════════════════════════════════════════════════
//  C2S: the client's Decaworker glide input (gliding / rising), handed to
//  DecaworkerSproutHandler on the server thread.
// ════════════════════════════════════════════════════════════════
public class C2SDecaworkerGlidePacket {

    private final boolean gliding;
    private final boolean rising;

    public C2SDecaworkerGlidePacket(boolean gliding, boolean rising) {
        this.gliding = gliding;
        this.rising = rising;
    }

    /**
     * Order must match encode, gliding then rising; swapping one side alone would swap the two
     * flags on the server.
     */
    public C2SDecaworkerGlidePacket(FriendlyByteBuf buf) {
        this.gliding = buf.readBoolean();
        this.rising = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(gliding);
        buf.writeBoolean(rising);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        final NetworkEvent.Context ctx = ctxSup.get();
        // Queued so DecaworkerSproutHandler runs on the server thread; a packet with no sending
        // player is dropped without effect.
        ctx.enqueueWork(() -> {
            final ServerPlayer p = ctx.getSender();
            if (p == null) return;
            DecaworkerSproutHandler.setGlideInput(p, gliding, rising);
        });
        ctx.setPacketHandled(true);
    }
}
