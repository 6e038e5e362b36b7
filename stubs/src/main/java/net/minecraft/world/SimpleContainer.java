// Stand-in for Minecraft 1.20.1: SimpleContainer (a plain list of item slots).
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }
    @Override public boolean m_7983_() { return Arrays.stream(items).allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // A bad slot throws; the game gives the empty stack.
        return items[slot].m_41619_() || count <= 0 ? ItemStack.f_41583_ : items[slot].m_41620_(count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = items[slot];
        items[slot] = ItemStack.f_41583_;
        return s;
    }

    /**
     * The game trims oversized stacks here; this stub does not.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    @Override public void m_6596_() {}
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }
}
