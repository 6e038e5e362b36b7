/*
 * Sends the charge as one integer; on the server the release reaches DesolationHandler only if the
 * sender holds a DesolationItem in either hand.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.item.DesolationHandler;
import com.talvelor.belowland.item.DesolationItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The player let go of Use with the Desolation in a hand.
 * Carries how many ticks the client charged it for.
 */
public class C2SDesolationReleasePacket {

    private final int chargeTicks;

    public C2SDesolationReleasePacket(int chargeTicks) {
        this.chargeTicks = chargeTicks;
    }

    public C2SDesolationReleasePacket(FriendlyByteBuf buf) {
        // m_130242_ here and m_130130_ in encode are paired; changing one alone breaks decoding.
        this.chargeTicks = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(chargeTicks);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        final NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            final ServerPlayer p = ctx.getSender();
            if (p == null) return;

            // Checks the stacks from both m_21205_ and m_21206_, so holding it in either one is
            // enough.
            final boolean holding = p.m_21205_().m_41720_() instanceof DesolationItem
                    || p.m_21206_().m_41720_() instanceof DesolationItem;
            if (!holding) return; // not holding one -- ignore

            // chargeTicks is passed through as the client sent it; this handler does no range
            // check.
            DesolationHandler.onReleased(p, chargeTicks);
        });
        ctx.setPacketHandled(true);
    }
}
