// Stand-in for Minecraft 1.20.1: RecipeManager, only the members Belowland calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** The known recipes: the host loads them from data/<ns>/recipes (the shapeless crafting kind). */
public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    public RecipeManager() {}

    public Collection<Recipe<?>> m_44051_() { return Collections.unmodifiableList(recipes); }

    /** Host-internal: adds a recipe. */
    public void addInternal(Recipe<?> recipe) { recipes.add(recipe); }

    /** Host-internal: adds the recipe a data file describes (a kind not read here is skipped). */
    public void addFromJsonInternal(JsonObject json) {
        if (!json.get("type").getAsString().equals("minecraft:crafting_shapeless")) return;
        List<Ingredient> ingredients = new ArrayList<>();
        // Each ingredient reads only an item entry; vanilla also accepts tags and lists of
        // alternatives.
        for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(Ingredient.ofInternal(stack(e.getAsJsonObject())));
        addInternal(new ShapelessRecipe(ingredients, stack(json.getAsJsonObject("result"))));
    }

    private static ItemStack stack(JsonObject json) {
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(json.get("item").getAsString())), count);
    }
}
