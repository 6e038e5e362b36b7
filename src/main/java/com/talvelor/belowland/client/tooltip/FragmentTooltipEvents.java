/*
 * For FragmentItem stacks, replaces the whole tooltip, name included, with one
 * FragmentRecipeTooltip for the item getCraftsInto returns. When recipes are updated, it clears
 * the renderer's recipe cache so the next lookup rescans the new recipe set.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.FragmentItem;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class FragmentTooltipEvents {

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof FragmentItem fragment)) return;

        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        // Clearing first leaves the grid as the only tooltip entry.
        list.clear();
        // Replace the whole tooltip with just the mini-grid graphic.
        list.add(Either.right(new FragmentRecipeTooltip(fragment.getCraftsInto())));
    }

    @SubscribeEvent
    public static void onRecipesUpdated(RecipesUpdatedEvent event) {
        // Without this, cached lookups, including cached misses, would keep pointing at recipes
        // from before the update.
        FragmentRecipeClientTooltip.invalidateCache();
    }
}
