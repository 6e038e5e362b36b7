/*
 * Client-side renderer for a FragmentRecipeTooltip. It finds the first recipe in the client level
 * whose result item is craftsInto, then draws a 54px grid background, each ingredient's first
 * display stack at 18px steps, a "->" label and the result stack. Lookups are cached per target
 * item, misses included, until invalidateCache clears the map. The reported size is fixed at 58
 * high and 86 wide, so with no level or recipe the space stays reserved but stays blank.
 */
package com.talvelor.belowland.client.tooltip;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Renders a "[mini-grid] -> [result]" tooltip line.
 * Uses textures/gui/fragment_recipe_grid.png as a prebuilt background.
 */
public class FragmentRecipeClientTooltip implements ClientTooltipComponent {

    private static final ResourceLocation GRID_BG =
            new ResourceLocation("belowland", "textures/gui/fragment_recipe_grid.png");
    private static final int GRID_TEX_SIZE = 54;

    private static final int SLOT = 18;  // vanilla inventory slot size
    private static final int GRID_COLS = 3;
    private static final int GRID_ROWS = 3;
    private static final int ARROW_GAP = 14;  // px between grid and result slot

    // Cache: fragment item -> first matching recipe (empty if none).
    private static final Map<Item, Optional<Recipe<?>>> RECIPE_CACHE = new HashMap<>();

    private final Item craftsInto;

    public FragmentRecipeClientTooltip(FragmentRecipeTooltip data) {
        this.craftsInto = data.craftsInto();
    }

    @Override
    public int m_142103_() {
        // 54 + 4 = 58, leaving 2px above and below the centered grid.
        return GRID_TEX_SIZE + 4;  // grid height + padding
    }

    @Override
    public int m_142069_(Font font) {
        // grid + gap + result slot
        return GRID_TEX_SIZE + ARROW_GAP + SLOT;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics gfx) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;

        Recipe<?> recipe = findRecipeFor(level.m_7465_(), level.m_9598_(), craftsInto);
        if (recipe == null) return;

        // Background texture — drawn at real size (54px). No scaling.
        int gridSize = GRID_TEX_SIZE;
        int gridHeight = GRID_TEX_SIZE;
        // With height 58 and grid 54 this gives gridY = y + 2.
        int gridY = y + (m_142103_() - gridHeight) / 2;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Drawn one pixel up and left of the item origin, so the texture's slot frames sit around
        // items placed at x and gridY.
        gfx.m_280411_(GRID_BG, x - 1, gridY - 1, GRID_TEX_SIZE, GRID_TEX_SIZE,
                0, 0, GRID_TEX_SIZE, GRID_TEX_SIZE, GRID_TEX_SIZE, GRID_TEX_SIZE);
        RenderSystem.disableBlend();

        // Compute ingredient grid dims.
        NonNullList<Ingredient> ingredients = recipe.m_7527_();
        int recipeCols, recipeRows;
        if (recipe instanceof ShapedRecipe shaped) {
            recipeCols = shaped.m_44220_();
            recipeRows = shaped.m_44221_();
        } else {
            // Shapeless layout wraps at 3 columns. For 4 ingredients, cols = 3 and rows =
            // ceil(4/3) = 2. For 0 ingredients, cols = 1 and rows = 0, so nothing is drawn.
            recipeCols = Math.min(3, Math.max(1, ingredients.size()));
            recipeRows = (int) Math.ceil(ingredients.size() / (double) recipeCols);
        }

        // Draw ingredients at the top-left of the grid, using the first display item per ingredient.
        for (int i = 0; i < ingredients.size() && i < recipeCols * recipeRows; i++) {
            ItemStack[] matching = ingredients.get(i).m_43908_();
            // An empty ingredient still uses up its index, so the ingredients after it keep their
            // grid positions.
            if (matching.length == 0) continue;
            int col = i % recipeCols;
            int row = i / recipeCols;
            // Guards against layouts wider or taller than the 3x3 background.
            if (col >= GRID_COLS || row >= GRID_ROWS) continue;
            int ix = x + col * SLOT;
            int iy = gridY + row * SLOT;
            gfx.m_280480_(matching[0], ix, iy);
        }

        // "->" arrow
        int arrowX = x + gridSize + 2;
        // Centers the text on the 58px line: y + 29 minus half the font line height.
        int arrowY = y + (m_142103_() / 2) - font.f_92710_ / 2;
        // The arrow starts at x + 56, between the grid's right edge (x + 54) and the result slot.
        gfx.m_280614_(font, Component.m_237113_("->"), arrowX, arrowY, 0xFFAAAAAA, false);

        // Result
        ItemStack result = recipe.m_8043_(level.m_9598_());
        // rx = x + 68, so the result slot ends at x + 86, matching the reported width.
        int rx = x + gridSize + ARROW_GAP;
        // ry = y + (58 - 18) / 2 = y + 20, centering the 18px slot vertically.
        int ry = y + (m_142103_() - SLOT) / 2;
        gfx.m_280480_(result, rx, ry);
    }

    public static void invalidateCache() {
        RECIPE_CACHE.clear();
    }

    private static Recipe<?> findRecipeFor(RecipeManager manager, RegistryAccess registryAccess, Item target) {
        // computeIfAbsent also stores Optional.empty, so a target with no recipe is not rescanned
        // on every frame.
        return RECIPE_CACHE.computeIfAbsent(target, t -> {
            for (Recipe<?> recipe : manager.m_44051_()) {
                ItemStack result = recipe.m_8043_(registryAccess);
                // Which recipe counts as first follows m_44051_'s iteration order. Recipes whose
                // m_41619_ check is true are skipped.
                if (!result.m_41619_() && result.m_41720_() == t) {
                    return Optional.of(recipe);
                }
            }
            return Optional.empty();
        }).orElse(null);
    }
}
