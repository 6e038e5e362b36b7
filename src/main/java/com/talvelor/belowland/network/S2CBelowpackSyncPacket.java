/*
 * Sends one slot index, an item stack and a separate count from server to client, where they go to
 * an open BelowpackMenu through applyRealCount. encode writes slot, stack and count in that order,
 * and the buffer constructor reads them back in the same order.
 */
package com.talvelor.belowland.network;

import com.talvelor.belowland.item.belowpack.BelowpackMenu;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells an open Belowpack container on the client to apply the real
 * stack and count for a slot.
 */
public class S2CBelowpackSyncPacket {

    private final int slot;
    private final ItemStack stack;
    private final int count;

    public S2CBelowpackSyncPacket(int slot, ItemStack stack, int count) {
        this.slot = slot;
        this.stack = stack;
        this.count = count;
    }

    public S2CBelowpackSyncPacket(FriendlyByteBuf buf) {
        this.slot = buf.m_130242_();
        this.stack = buf.m_130267_();
        this.count = buf.m_130242_();
    }

    /**
     * The three writes have to stay in the order the buffer constructor reads them; swapping slot
     * and count would silently exchange the two ints on arrival.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(slot);
        buf.m_130055_(stack);
        buf.m_130130_(count);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientHandler.apply(slot, stack, count)));
        ctx.get().setPacketHandled(true);
        return true;
    }

    private static final class ClientHandler {
        private static void apply(int slot, ItemStack stack, int count) {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // The update is dropped when there is no local player or when f_36096_ is not a
            // BelowpackMenu.
            if (player != null && player.f_36096_ instanceof BelowpackMenu menu) {
                menu.applyRealCount(slot, stack, count);
            }
        }
    }
}
