// Stand-in for Minecraft 1.20.1: EnchantmentHelper, only the members Belowland calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** Level of the enchantment on the stack (0 if absent). */
    public static int m_44843_(Enchantment e, ItemStack stack) {
        ListTag l = stack.m_41785_();
        for (int i = 0; i < l.size(); i++) {
            CompoundTag c = l.m_128728_(i);
            // The id must match exactly and the level is not clamped, unlike Minecraft, which
            // parses ids and clamps levels.
            if (c.m_128461_("id").equals(e.idInternal())) return c.m_128451_("lvl");
        }
        return 0;
    }

    public static boolean m_44920_(ItemStack stack) { return m_44843_(Enchantments.BINDING_CURSE, stack) > 0; }
}
