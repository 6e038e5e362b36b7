package com.talvelor.belowland.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Tooltip line data for Desolation’s name — drawn with {@link WavyText}. */
public record DesolationNameTooltip(String name) implements TooltipComponent {}
