// Stand-in for Minecraft 1.20.1: Inventory, a player's 36 item slots, 4 armour slots, offhand and selected slot.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, armor, f_35976_);
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack selectedInternal() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    /** Puts the stack into matching stacks, then free slots; what fits is taken from it. */
    public boolean m_36054_(ItemStack stack) {
        // Returns true only when all of the stack fitted; Minecraft returns true when any part was
        // taken, and it tries the selected hotbar slot and the offhand first.
        if (stack.m_41619_()) return false;
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int n = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int n = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack put = stack.m_41777_();
                put.m_41764_(n);
                f_35974_.set(i, put);
                stack.m_41774_(n);
            }
        }
        return stack.m_41619_();
    }

    private NonNullList<ItemStack> listOf(int slot) {
        for (NonNullList<ItemStack> l : compartments) { if (slot < l.size()) return l; slot -= l.size(); }
        return null;
    }
    private int indexIn(int slot) {
        for (NonNullList<ItemStack> l : compartments) { if (slot < l.size()) return slot; slot -= l.size(); }
        return -1;
    }

    @Override public int m_6643_() { return f_35974_.size() + armor.size() + f_35976_.size(); }
    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) {
        NonNullList<ItemStack> l = listOf(slot);
        return l == null ? ItemStack.f_41583_ : l.get(indexIn(slot));
    }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return s;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> l = listOf(slot);
        if (l != null) l.set(indexIn(slot), stack);
    }
    @Override public void m_6596_() { }
    @Override public boolean m_6542_(Player player) { return player.m_6084_(); }
    @Override public void m_6211_() {
        for (NonNullList<ItemStack> l : compartments) for (int i = 0; i < l.size(); i++) l.set(i, ItemStack.f_41583_);
    }

    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            // Slot is written as an int from 0 to 40 across main, armour and offhand; Minecraft
            // writes a byte with armour at 100 to 103 and offhand at 150, which m_6836_ here
            // ignores.
            t.m_128405_("Slot", i);
            s.m_41739_(t);
            out.add(t);
        }
        return out;
    }
    public void m_36035_(ListTag in) {
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag t = in.m_128728_(i);
            m_6836_(t.m_128451_("Slot"), ItemStack.m_41712_(t));
        }
    }
}
