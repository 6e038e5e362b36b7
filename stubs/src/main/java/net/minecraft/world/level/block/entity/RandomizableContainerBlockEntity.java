// Stand-in for Minecraft 1.20.1: RandomizableContainerBlockEntity, only the members Belowland calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A container block entity with a fixed number of slots, saved as vanilla's "Items" list (Slot byte + stack). */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    /**
     * No loot table or seed is kept, so nothing is unpacked on access as in Minecraft's class.
     */
    private final ItemStack[] items;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }
    @Override public boolean m_7983_() { return Arrays.stream(items).allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return items[slot]; }

    @Override
    public ItemStack m_7407_(int slot, int n) {
        ItemStack s = items[slot].m_41619_() || n <= 0 ? ItemStack.f_41583_ : items[slot].m_41620_(n);
        if (!s.m_41619_()) m_6596_();
        return s;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = items[slot];
        items[slot] = ItemStack.f_41583_;
        return s;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Minecraft's setItem also caps the stack count at the container's max stack size; here
        // the stack is stored as given.
        items[slot] = stack;
        m_6596_();
    }

    /**
     * Minecraft also requires the block entity to still be at its position and the player to be
     * within 8 blocks; here only removal counts.
     */
    @Override public boolean m_6542_(Player player) { return !m_58901_(); }
    @Override public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        m_6211_();
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            int slot = e.m_128445_("Slot") & 255;
            if (slot < items.length) items[slot] = ItemStack.m_41712_(e);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].m_41619_()) continue;
            CompoundTag e = new CompoundTag();
            e.m_128344_("Slot", (byte) i);
            list.add(items[i].m_41739_(e));
        }
        tag.m_128365_("Items", list);
    }
}
