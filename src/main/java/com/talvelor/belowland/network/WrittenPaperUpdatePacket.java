/*
 * Lets a client replace the pages of the Written Paper held in one of the player's hands, and
 * optionally sign it. Both encode and decode cap the page count at MAX_PAGES and each page at
 * MAX_PAGE_LENGTH. Handle rewrites the stack's tag only after checking the sender, the held item,
 * and that the paper is not yet signed.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.item.WrittenPaperItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: write / sign the Written Paper held in the sender's hand. */
public class WrittenPaperUpdatePacket {

    private static final int MAX_PAGES = 50;
    private static final int MAX_PAGE_LENGTH = 8192;

    private final InteractionHand hand;
    private final List<String> pages;
    private final boolean sign;

    public WrittenPaperUpdatePacket(InteractionHand hand, List<String> pages, boolean sign) {
        this.hand = hand;
        this.pages = pages;
        this.sign = sign;
    }

    public WrittenPaperUpdatePacket(FriendlyByteBuf buf) {
        this.hand = buf.m_130066_(InteractionHand.class);
        // The received count is capped before the list is allocated, so the list is never sized
        // beyond fifty entries.
        int n = Math.min(buf.m_130242_(), MAX_PAGES);
        List<String> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(buf.m_130136_(MAX_PAGE_LENGTH));
        }
        this.pages = list;
        this.sign = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(hand);
        // The count and the loop share the same cap: a 60-page list sends a count of 50 and
        // exactly the first 50 pages.
        buf.m_130130_(Math.min(pages.size(), MAX_PAGES));
        for (int i = 0; i < pages.size() && i < MAX_PAGES; i++) {
            buf.m_130072_(pages.get(i), MAX_PAGE_LENGTH);
        }
        buf.writeBoolean(sign);
    }

    /**
     * Every exit marks the packet handled, including the early returns for a missing sender, a
     * held item that is not Written Paper, and an already signed paper.
     */
    public static void handle(WrittenPaperUpdatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ItemStack stack = player.m_21120_(pkt.hand);
        if (!(stack.m_41720_() instanceof WrittenPaperItem)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        CompoundTag tag = stack.m_41784_();
        if (tag.m_128471_("signed")) {
            // Already signed — ignore any further edits.
            ctx.get().setPacketHandled(true);
            return;
        }
        // Pages are replaced wholesale rather than merged, so an empty list leaves the paper with
        // an empty pages list.
        ListTag pagesList = new ListTag();
        for (String page : pkt.pages) {
            pagesList.add(StringTag.m_129297_(page));
        }
        tag.m_128365_("pages", pagesList);
        // Signing only ever sets the flag, and once it is set the check above rejects all later
        // edits.
        if (pkt.sign) {
            tag.m_128379_("signed", true);
        }
        ctx.get().setPacketHandled(true);
    }
}
