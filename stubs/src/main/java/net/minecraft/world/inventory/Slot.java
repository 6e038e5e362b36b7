// Stand-in for Minecraft 1.20.1: Slot, only the members Belowland calls (plus Forge's setBackground).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a container slot shown at x/y. */
public class Slot {
    private final int slot;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;
    private ResourceLocation backgroundAtlas, backgroundSprite;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() { return slot; }

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() { f_40218_.m_6596_(); }

    public boolean m_5857_(ItemStack stack) { return true; }
    public boolean m_8010_(Player player) { return true; }
    public int m_6641_() { return f_40218_.m_6893_(); }
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    /** Takes up to n items out of the slot. */
    public ItemStack m_6201_(int n) {
        // This stub splits the slot's stack and sets it back, rather than calling the container's
        // own removal as Minecraft does.
        ItemStack s = m_7993_();
        if (s.m_41619_()) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(n);
        m_5852_(s.m_41619_() ? ItemStack.f_41583_ : s);
        return out;
    }

    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    public Slot setBackground(ResourceLocation atlas, ResourceLocation sprite) {
        this.backgroundAtlas = atlas;
        this.backgroundSprite = sprite;
        return this;
    }
}
