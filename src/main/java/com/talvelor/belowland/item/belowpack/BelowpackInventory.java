package com.talvelor.belowland.item.belowpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * The actual storage behind Belowpack slots. Each slot holds up to
 * {@link #SLOT_CAP} items, well past vanilla's 64
 */
public class BelowpackInventory extends ItemStackHandler {

    public static final int SLOTS = 8;

    /** Per-slot item limit */
    public static final int SLOT_CAP = 1_000;

    private static final String ITEMS_KEY = "PackItems";

    private final ItemStack pack;

    public BelowpackInventory(ItemStack pack) {
        super(SLOTS);
        this.pack = pack;
        load();
    }

    @Override
    public int getSlotLimit(int slot) {
        return SLOT_CAP;
    }

    @Override
    protected int getStackLimit(int slot, ItemStack stack) {
        // Matches getSlotLimit so the handler's insert logic caps at SLOT_CAP regardless of the
        // item's own max stack size.
        return SLOT_CAP;
    }

    /** No nested packs */
    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Rejects any stack whose item is a BelowpackItem, in every slot, so a pack can never be
        // stored inside another.
        return !(stack.m_41720_() instanceof BelowpackItem);
    }

    @Override
    protected void onContentsChanged(int slot) {
        save();
    }

    void save() {
        ListTag items = new ListTag();
        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = getStackInSlot(i);
            if (stack.m_41619_()) {
                continue;
            }

            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            // the stack's own Count is a byte, so it is saved as 1 and the real count goes in RealCount
            stack.m_255036_(1).m_41739_(entry);
            // An int, so counts up to SLOT_CAP (1000) survive the save where a byte would not.
            entry.m_128405_("RealCount", stack.m_41613_());
            items.add(entry);
        }
        // Rewrites the whole list each time, so emptied slots drop out of the tag rather than
        // lingering.
        pack.m_41784_().m_128365_(ITEMS_KEY, items);
    }

    /**
     * Restores from pack NBT. "RealCount" is the source of truth for counts,
     * the saved stack only gives the item
     */
    private void load() {
        CompoundTag tag = pack.m_41783_();
        if (tag == null || !tag.m_128441_(ITEMS_KEY)) {
            return;
        }

        // 10 = compound tag type
        ListTag items = tag.m_128437_(ITEMS_KEY, 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.m_128728_(i);
            int slot = entry.m_128445_("Slot");
            // Entries pointing outside 0..7 are skipped rather than failing the whole load.
            if (slot < 0 || slot >= SLOTS) {
                continue;
            }

            ItemStack stack = ItemStack.m_41712_(entry);
            if (stack.m_41619_()) {
                continue;
            }

            // Clamped so a tag edited to hold, say, 5000 still loads as 1000.
            stack.m_41764_(Math.min(entry.m_128451_("RealCount"), SLOT_CAP));
            // Writes the backing list directly so loading does not trigger onContentsChanged and
            // save again mid-load.
            stacks.set(slot, stack);
        }
    }
}
