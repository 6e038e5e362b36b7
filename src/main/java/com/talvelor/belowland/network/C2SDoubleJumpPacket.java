package com.talvelor.belowland.network;

import com.talvelor.belowland.item.LightAmuletHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the player did a light-amulet double jump. The jump itself is already applied
 * on the client; the server answers with the sound and the dash burst for nearby players.
 */
public class C2SDoubleJumpPacket {

    /** Carries no data: its arrival is the signal. */
    public C2SDoubleJumpPacket() {}

    /**
     * Reads nothing, matching encode, which writes nothing.
     */
    public C2SDoubleJumpPacket(FriendlyByteBuf buf) {}

    public void encode(FriendlyByteBuf buf) {}

    /**
     * Deferred to the server thread; the handler's own cooldown throttles repeats.
     */
    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // No sender means no player to play the effects around.
            if (p == null) return;
            LightAmuletHandler.tryDoubleJumpParticles(p);
        });
        // Marked handled right away; the queued work runs later.
        ctx.setPacketHandled(true);
    }
}
