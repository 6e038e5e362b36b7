package com.talvelor.belowland.network;

import com.talvelor.belowland.item.AlissaWrittenPaperItem;
import com.talvelor.belowland.item.ModItems;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: claims the eyeflare offered by the written paper held in
 * the given hand.
 *
 * <p>The {@code claimed} flag on the paper's stack ensures each paper hands
 * out only one eyeflare.
 */
public class AlissaEyeflareClaimPacket {

    private final InteractionHand hand;

    public AlissaEyeflareClaimPacket(InteractionHand hand) {
        this.hand = hand;
    }

    public AlissaEyeflareClaimPacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(hand);
    }

    public static void handle(AlissaEyeflareClaimPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Without a sender there is no player to credit, so the packet is just marked handled.
        if (player == null) { ctx.get().setPacketHandled(true); return; }

        // Runs on the server thread via enqueueWork, so inventory and tag changes are not
        // concurrent with the player's tick.
        ctx.get().enqueueWork(() -> {
            ItemStack stack = player.m_21120_(pkt.hand);
            // The hand is chosen by the client, so the server rechecks that it actually holds a
            // written paper.
            if (!(stack.m_41720_() instanceof AlissaWrittenPaperItem)) {
                return;
            }

            CompoundTag tag = stack.m_41784_();
            // A paper already marked claimed gives nothing further.
            if (tag.m_128471_("claimed")) {
                return;
            }

            // The flag is set before the eyeflare is given, so a repeat packet finds it already
            // claimed.
            tag.m_128379_("claimed", true);

            ItemStack eyeflare = new ItemStack(ModItems.EYEFLARE.get());
            // If the inventory cannot take it, the eyeflare is dropped in the world instead of being
            // lost.
            if (!player.m_150109_().m_36054_(eyeflare)) {
                player.m_36176_(eyeflare, false);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
