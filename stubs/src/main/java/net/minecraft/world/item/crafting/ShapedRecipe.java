// Stand-in for Minecraft 1.20.1: ShapedRecipe, only the members Belowland calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A width x height grid of ingredients (row by row) and its result. */
public class ShapedRecipe implements Recipe<Container> {
    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Ingredient> cells, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = NonNullList.m_122780_(cells.size(), Ingredient.EMPTY);
        for (int i = 0; i < cells.size(); i++) ingredients.set(i, cells.get(i));
        this.result = result;
    }

    public int m_44220_() { return width; }
    public int m_44221_() { return height; }

    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
}
