/*
 * Relays one block position and a placed-or-removed flag from server to client. On the client,
 * ClientHandler adds the position to PlayerPlacedBlocks or removes it. The buffer constructor
 * reads the position and then the flag, the same order encode writes them.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.client.render.PlayerPlacedBlocks;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: a block was placed or broken.
 * Updates {@link PlayerPlacedBlocks} on the client.
 */
public class S2CBlockPlacedPacket {

    private final BlockPos pos;
    private final boolean placed;

    /** Server-side constructor */
    public S2CBlockPlacedPacket(BlockPos pos, boolean placed) {
        this.pos = pos;
        this.placed = placed;
    }

    /** Client-side decoder */
    public S2CBlockPlacedPacket(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.placed = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeBoolean(placed);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientHandler.apply(pos, placed))
        );
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void apply(BlockPos pos, boolean placed) {
            // true adds the position and false removes it. What a repeated add, or a remove of a
            // position that is not there, does is decided inside PlayerPlacedBlocks.
            if (placed) {
                PlayerPlacedBlocks.add(pos);
            } else {
                PlayerPlacedBlocks.remove(pos);
            }
        }
    }
}
