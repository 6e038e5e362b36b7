/*
 * Slot that fronts the player's worn light amulet kept in LightAmuletData. Reads show the worn
 * amulet in place of the container's own item. Writes store amulets in that data; anything else
 * clears the worn amulet and goes into the container.
 */
package com.talvelor.belowland.item;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Chest-position slot. Displays the worn amulet; writing to it swaps
 * the worn amulet (clearing it when anything else is placed).
 */
public class AmuletSlot extends Slot {

    private final Player player;

    public AmuletSlot(Container container, Player player, int idx, int x, int y) {
        super(container, idx, x, y);
        this.player = player;
    }

    @Override
    public ItemStack m_7993_() {
        ItemStack worn = LightAmuletData.get(player);
        // With nothing worn, the container's own stack shows through.
        return worn.m_41619_() ? super.m_7993_() : worn;
    }

    @Override
    public void m_5852_(ItemStack stack) {
        if (stack.m_41720_() instanceof LightAmuletItem) {
            // The amulet is stored only in LightAmuletData, and the container slot is left as it
            // was.
            LightAmuletData.set(player, stack);
        } else {
            LightAmuletData.set(player, ItemStack.f_41583_);
            super.m_5852_(stack);
        }
        this.m_6654_();
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        // While an amulet is worn, nothing may be placed here, not even another amulet.
        if (LightAmuletData.isEquipped(player)) return false;
        return stack.canEquip(EquipmentSlot.CHEST, player);
    }

    @Override
    public int m_6641_() {
        return 1;
    }

    @Override
    public boolean m_8010_(Player p) {
        ItemStack top = m_7993_();
        // Items with the binding curse cannot be taken out unless the player is in instant-build
        // (creative) mode.
        return !EnchantmentHelper.m_44920_(top) || p.m_150110_().f_35937_;
    }
}
