/*
 * Holds the name string that LightAmuletNameClientTooltip draws beside its tag.
 */
package com.talvelor.belowland.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record LightAmuletNameTooltip(String name) implements TooltipComponent {}
