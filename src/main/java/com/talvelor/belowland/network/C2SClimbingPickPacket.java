/*
 * Client-to-server message carrying two flags and a wall position; the server either ends the
 * climb or reports a bite to ClimbingPickHandler.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.item.ClimbingPickHandler;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SClimbingPickPacket {
    private final boolean ending;
    private final boolean catchBite;
    private final BlockPos wall;

    public C2SClimbingPickPacket(boolean ending, boolean catchBite, BlockPos wall) {
        this.ending = ending;
        this.catchBite = catchBite;
        this.wall = wall;
    }

    /**
     * Reads in the same order encode writes: two booleans, then the position; changing one side
     * alone corrupts decoding.
     */
    public C2SClimbingPickPacket(FriendlyByteBuf buf) {
        this.ending = buf.readBoolean();
        this.catchBite = buf.readBoolean();
        this.wall = buf.m_130135_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(ending);
        buf.writeBoolean(catchBite);
        buf.m_130064_(wall);
    }

    /**
     * Work is queued onto the server thread, and the packet is marked handled right away, before
     * the queued task runs.
     */
    public void handle(Supplier<NetworkEvent.Context> ctxSup) {
        final NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            final ServerPlayer p = ctx.getSender();
            if (p == null) return;

            // When ending is true, catchBite and wall are still sent but ignored.
            if (ending) ClimbingPickHandler.endClimb(p);
            else ClimbingPickHandler.onBite(p, catchBite, wall);
        });
        ctx.setPacketHandled(true);
    }
}
