// Stand-in for Minecraft 1.20.1: Enchantments, only the members Belowland calls.
package net.minecraft.world.item.enchantment;

/**
 * Plain objects here, not registry entries as in vanilla.
 */
public class Enchantments {
    public static final Enchantment f_44977_ = new Enchantment("minecraft:sharpness");
    public static final Enchantment f_44984_ = new Enchantment("minecraft:efficiency");
    public static final Enchantment f_44986_ = new Enchantment("minecraft:unbreaking");
    public static final Enchantment BINDING_CURSE = new Enchantment("minecraft:binding_curse");
}
