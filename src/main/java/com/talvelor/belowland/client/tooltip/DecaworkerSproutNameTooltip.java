package com.talvelor.belowland.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Tooltip line data for a Decaworker Sprout’s name — its client component draws
 *  the “HEIRLOOM” tag after the name. */
public record DecaworkerSproutNameTooltip(String name) implements TooltipComponent {}
