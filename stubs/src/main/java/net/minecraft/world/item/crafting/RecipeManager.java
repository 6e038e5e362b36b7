// Stand-in for Minecraft 1.20.1: RecipeManager, only the members Belowland calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The known recipes (none are loaded from data; the host may add some). */
public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    public RecipeManager() {}

    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableList(recipes); }

    /** Host-internal: adds a recipe. */
    public void addInternal(Recipe<?> recipe) { recipes.add(recipe); }
}
