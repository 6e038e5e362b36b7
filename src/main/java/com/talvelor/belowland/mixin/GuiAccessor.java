/*
 * Exposes Gui's toolHighlightTimer field as a read-only int through a Mixin-generated getter.
 */
package com.talvelor.belowland.mixin;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Gui.class)
public interface GuiAccessor {
    @Accessor("toolHighlightTimer")
    int belowland$getToolHighlightTimer();
}
