// Stand-in for Minecraft 1.20.1: Enchantment (identified by its id; levels live in the stack's tag).
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final String id;

    public Enchantment(String id) { this.id = id; }

    /** Host-internal: "minecraft:sharpness" etc., as stored in an ItemStack's Enchantments list. */
    public String idInternal() { return id; }
}
