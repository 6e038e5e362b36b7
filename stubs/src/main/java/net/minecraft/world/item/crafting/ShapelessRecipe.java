// Stand-in for Minecraft 1.20.1: ShapelessRecipe, ingredients in any order and a result.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements Recipe<Container> {
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /**
     * Vanilla also takes an id, group and category; this stub keeps only ingredients and result.
     */
    public ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = NonNullList.m_122780_(ingredients.size(), Ingredient.EMPTY);
        for (int i = 0; i < ingredients.size(); i++) this.ingredients.set(i, ingredients.get(i));
        this.result = result;
    }

    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
}
