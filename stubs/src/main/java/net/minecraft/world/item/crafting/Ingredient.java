// Stand-in for Minecraft 1.20.1: Ingredient, only the members Belowland calls.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/** The stacks one recipe cell accepts. */
public class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }

    /** Host-internal: an ingredient matching any of these stacks' items. */
    public static Ingredient ofInternal(ItemStack... stacks) { return new Ingredient(stacks.clone()); }

    public ItemStack[] m_43908_() { return items; }

    public boolean test(ItemStack stack) {
        // EMPTY rejects every stack; vanilla's matches empty stacks.
        return Arrays.stream(items).anyMatch(s -> s.m_41720_() == stack.m_41720_());
    }
}
