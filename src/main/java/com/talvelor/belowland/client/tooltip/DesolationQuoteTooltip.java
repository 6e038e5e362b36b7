package com.talvelor.belowland.client.tooltip;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Tooltip line data for Desolation’s quote line — drawn with {@link WavyText}. */
public record DesolationQuoteTooltip(String text) implements TooltipComponent {}
