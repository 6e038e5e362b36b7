/*
 * Hooks the end of init on the inventory, crafting and furnace screens, and strips their image
 * buttons when both AlphaLighting flags are set.
 */
package com.talvelor.belowland.mixin;

import com.talvelor.belowland.client.render.AlphaLighting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Removes the recipe-book open button while AlphaLighting is enabled and set to hide the recipe book. */
@Mixin({InventoryScreen.class, CraftingScreen.class, AbstractFurnaceScreen.class})
public abstract class RecipeButtonMixin extends Screen {

    // Exists only so the class can extend Screen and compile.
    protected RecipeButtonMixin() { super(null); }

    // At TAIL, init has already added its widgets, so the buttons to remove are present.
    @Inject(method = "init", at = @At("TAIL"))
    private void belowland$removeRecipeButton(CallbackInfo ci) {
        if (!AlphaLighting.ENABLED || !AlphaLighting.HIDE_RECIPE_BOOK) return;

        final List<GuiEventListener> toRemove = new ArrayList<>();
        // Any ImageButton matches, not just one specific button.
        for (GuiEventListener l : this.m_6702_()) {
            if (l instanceof ImageButton) toRemove.add(l);
        }
        // Removal happens after the scan, from the separate list, so the listener collection is
        // not changed while it is being iterated.
        for (GuiEventListener w : toRemove) this.m_169411_(w);
    }
}
