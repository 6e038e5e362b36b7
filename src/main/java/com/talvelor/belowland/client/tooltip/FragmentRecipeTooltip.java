package com.talvelor.belowland.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;

/**
 * Tooltip component data for fragment items: shows a mini 3x3 crafting grid
 * pointing to the item this fragment combines into.
 */
public record FragmentRecipeTooltip(Item craftsInto) implements TooltipComponent {}
