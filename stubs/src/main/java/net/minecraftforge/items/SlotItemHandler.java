// Stand-in for Forge 47: SlotItemHandler, a menu slot that reads and writes an item handler.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    /** The slot has no Container; every access goes to the handler. */
    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super((net.minecraft.world.Container) null, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public IItemHandler getItemHandler() { return itemHandler; }

    @Override
    public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); }

    @Override
    public void m_5852_(ItemStack stack) {
        // Forge casts here without a check; in this stub a handler that is not modifiable just
        // keeps its old stack.
        if (itemHandler instanceof IItemHandlerModifiable m) m.setStackInSlot(index, stack);
        m_6654_();
    }

    @Override
    public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && itemHandler.isItemValid(index, stack); }

    @Override
    public int m_6641_() { return itemHandler.getSlotLimit(index); }

    @Override
    public void m_6654_() {}
}
