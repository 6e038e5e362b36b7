/*
 * Builds the container for an open Belowpack: eight pack slots backed by a BelowpackInventory read
 * from the held stack, then 27 main-inventory slots and 9 hotbar slots. The client builds it from
 * the hand flag in the open packet, the server from the stack directly. Shift-clicks move stacks
 * between the two groups. On the server each broadcast also sends counts above 127 in a separate
 * packet, which the client applies through applyRealCount. Closing saves the slots back into the
 * pack tag and plays a close sound.
 */
package com.talvelor.belowland.item.belowpack;

import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.item.ModMenus;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CBelowpackSyncPacket;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Belowpack screen: eight slots at the top, the player's normal inventory
 * at the bottom
 */
public class BelowpackMenu extends AbstractContainerMenu {

    /**
     * Must match BelowpackInventory.SLOTS; the index checks below use it as the boundary between
     * pack slots (0-7) and player slots (8-43).
     */
    public static final int PACK_SLOTS = 8;

    private final ItemStack pack;
    private final BelowpackInventory inventory;
    private final Player player;

    /**
     * Copies of the pack slots as last seen by the real-count check; it starts empty, so any slot
     * over 127 is sent on the first broadcast.
     */
    private final NonNullList<ItemStack> lastSynced = NonNullList.m_122780_(PACK_SLOTS, ItemStack.f_41583_);

    public BelowpackMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // Reads the boolean the item wrote: true picks the main hand, false the offhand.
        this(id, playerInv, playerInv.f_35978_.m_21120_(buf.readBoolean() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND));
    }

    public BelowpackMenu(int id, Inventory playerInv, ItemStack pack) {
        super(ModMenus.BELOWPACK.get(), id);
        this.pack = pack;
        this.player = playerInv.f_35978_;
        // The inventory reads the current contents from the pack's tag and writes changes back
        // into that same stack.
        this.inventory = new BelowpackInventory(pack);

        for (int i = 0; i < PACK_SLOTS; i++) {
            // Pack slots sit in one row at y=18, starting at x=17 and 18 pixels apart, so slot 7
            // is at x=143.
            m_38897_(new SlotItemHandler(inventory, i, 17 + i * 18, 18));
        }

        // armor (36-39)/offhand (40) dropped, only hotbar + main inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Maps to player inventory indices 9-35; for example row 1, col 2 gives index
                // 2+9+9=20 at x=44, y=68.
                m_38897_(makePlayerSlot(playerInv, col + row * 9 + 9, 8 + col * 18, 50 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0-8, in a row at y=108.
            m_38897_(makePlayerSlot(playerInv, col, 8 + col * 18, 108));
        }
    }

    /** The slot holding the open pack can't be picked up from or placed into */
    private Slot makePlayerSlot(Inventory inv, int index, int x, int y) {
        // Both checks compare by reference, so only the exact stack object the menu was opened
        // from is locked, not another pack.
        return new Slot(inv, index, x, y) {
            @Override
            public boolean m_8010_(Player player) {
                return m_7993_() != pack;
            }

            @Override
            public boolean m_5857_(ItemStack stack) {
                return m_7993_() != pack;
            }
        };
    }

    @Override
    public boolean m_6875_(Player player) {
        // pack is in player's hand (menu was opened from it)
        return player.m_21205_() == pack || player.m_21206_() == pack;
    }

    // pack slots move into the player inventory; player slots go into the pack
    // through insertItem so the pack's slot cap applies
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();

        // Pack slots merge into every slot from index 8 to the end of the slot list.
        if (index < PACK_SLOTS) {
            if (!this.m_38903_(stack, PACK_SLOTS, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!moveIntoPack(stack)) {
            return ItemStack.f_41583_;
        }

        // The stack was shrunk in place by the move; if it is empty, the slot is cleared to the
        // empty stack.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // Returns the copy taken before the move, not the leftover.
        return before;
    }

    /**
     * Fills pack slots in order 0 to 7 until the stack is empty. Each insert gets a copy, so the
     * real stack shrinks only by what was accepted. For example, with 990 of the same item in slot
     * 0 and slot 1 empty, a stack of 64 puts 10 in slot 0 and 54 in slot 1. Returns true if
     * anything moved.
     */
    private boolean moveIntoPack(ItemStack stack) {
        boolean moved = false;

        for (int i = 0; i < PACK_SLOTS && !stack.m_41619_(); i++) {
            ItemStack remainder = inventory.insertItem(i, stack.m_41777_(), false);
            int inserted = stack.m_41613_() - remainder.m_41613_();
            if (inserted > 0) {
                stack.m_41774_(inserted);
                moved = true;
            }
        }

        return moved;
    }

    @Override
    public void m_38946_() {
        super.m_38946_();

        // Only the server sends the extra count packets.
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }

        for (int i = 0; i < PACK_SLOTS; i++) {
            ItemStack real = inventory.getStackInSlot(i);
            if (ItemStack.m_41728_(real, lastSynced.get(i))) {
                continue;
            }
            // Stores a copy, so later changes to the live stack are seen as differences on the
            // next broadcast.
            lastSynced.set(i, real.m_41777_());

            // vanilla sync sends counts as a byte, so stacks over 127 get
            // their real count in a separate packet
            if (real.m_41613_() > 127) {
                // Sends a single-count copy for the item plus the true count, so 300 items go as a
                // stack of 1 and 300. Counts of 127 or less are only recorded in lastSynced.
                ModNetworking.sendToPlayer(sp, new S2CBelowpackSyncPacket(i, real.m_255036_(1), real.m_41613_()));
            }
        }
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // write the slots back to the pack tag
        inventory.save();

        if (player instanceof ServerPlayer sp) {
            sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                    ModSounds.BELOWPACK_CLOSE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    /** Fixes client stack count with server's real one */
    public void applyRealCount(int slot, ItemStack stack, int count) {
        // Slot indices out of range are ignored.
        if (slot < 0 || slot >= PACK_SLOTS) {
            return;
        }
        // Puts in a copy set to count; setting the slot goes through onContentsChanged, which
        // saves to the pack tag.
        inventory.setStackInSlot(slot, stack.m_255036_(count));
    }
}
