/*
 * Stores the player's Light Amulet stack as serialized NBT in persistent data under KEY. set
 * removes the entry for an empty stack, get rebuilds the stack or returns the empty stack, and
 * isEquipped answers by reading the saved tag directly.
 */
package com.talvelor.belowland.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps the player's Light Amulet stack in the player's persistent NBT so it
 * can be queried to tell whether the amulet is equipped.
 */
public final class LightAmuletData {

    private static final String KEY = "BelowlandLightAmulet";
    private static String amuletId;

    private LightAmuletData() {
    }

    public static ItemStack get(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128425_(KEY, 10)) return ItemStack.f_41583_;
        return ItemStack.m_41712_(root.m_128469_(KEY));
    }

    public static void set(Player player, ItemStack stack) {
        CompoundTag root = player.getPersistentData();
        if (stack.m_41619_()) {
            root.m_128473_(KEY);
        } else {
            root.m_128365_(KEY, stack.m_41739_(new CompoundTag()));
        }
    }

    /**
     * Checks the saved Count and id fields instead of rebuilding the stack. The amulet's registry
     * name is looked up on first use and then cached in amuletId.
     */
    public static boolean isEquipped(Player player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128425_(KEY, 10)) return false;
        CompoundTag tag = root.m_128469_(KEY);
        if (tag.m_128445_("Count") <= 0) return false;
        String id = amuletId;
        if (id == null) {
            id = amuletId = ForgeRegistries.ITEMS.getKey(ModItems.LIGHT_AMULET.get()).toString();
        }
        return id.equals(tag.m_128461_("id"));
    }
}
