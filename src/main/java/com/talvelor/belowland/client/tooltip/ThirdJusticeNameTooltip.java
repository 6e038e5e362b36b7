/*
 * Carries the plain item name to the client-side name renderer.
 */
package com.talvelor.belowland.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record ThirdJusticeNameTooltip(String name) implements TooltipComponent {
}
