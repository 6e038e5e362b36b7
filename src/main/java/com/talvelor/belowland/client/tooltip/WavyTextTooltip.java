/*
 * Data for an animated tooltip line: its text and ARGB fill, stroke and glow colors.
 */
package com.talvelor.belowland.client.tooltip;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record WavyTextTooltip(Component text, int fillColor, int strokeColor, int glowColor, boolean italic) implements TooltipComponent {
    /**
     * The four-color form defaults italic to false.
     */
    public WavyTextTooltip(Component text, int fillColor, int strokeColor, int glowColor) {
        this(text, fillColor, strokeColor, glowColor, false);
    }
}
