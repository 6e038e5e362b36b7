/*
 * Holds the plain name string that InfectedHookNameClientTooltip draws.
 */
package com.talvelor.belowland.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record InfectedHookNameTooltip(String name) implements TooltipComponent {}
