/*
 * Client-side tooltip hook for Eyeflare stacks. It swaps the name line, and the first later text
 * line containing the flavor marker, for WavyTextTooltip components in white, purple and purple
 * glow. Each swapped line is rebuilt from the original line's plain string.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.EyeflareItem;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class EyeflareTooltipEvents {
    private static final int WHITE = 0xFFFFFFFF;
    private static final int PURPLE_STROKE = 0xFF9B30FF;
    /**
     * An alpha of 0x80 gives the glow about half opacity, under the fully opaque fill and stroke.
     */
    private static final int PURPLE_GLOW   = 0x80B266FF;

    /**
     * Matched as a case-sensitive substring, so surrounding text on the line still counts as a
     * match.
     */
    private static final String FLAVOR_MARKER = "alissa's last hope";

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof EyeflareItem)) return;

        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        // Returning here keeps the get(0) below from failing on an empty tooltip.
        if (list.isEmpty()) return;

        // Line 0 is the item name; wrap in wavy text.
        Either<FormattedText, TooltipComponent> first = list.get(0);
        // The name is replaced only while entry 0 is still text; if it is already a component, it
        // is left as is.
        first.left().ifPresent(name -> list.set(0, Either.right(
                new WavyTextTooltip(Component.m_237113_(name.getString()), WHITE, PURPLE_STROKE, PURPLE_GLOW))));

        // Flavor line: find it by substring, keep text identical, wrap in wavy.
        for (int i = 1; i < list.size(); i++) {
            Either<FormattedText, TooltipComponent> e = list.get(i);
            if (e.left().isPresent() && e.left().get().getString().contains(FLAVOR_MARKER)) {
                String flavor = e.left().get().getString();
                list.set(i, Either.right(
                        new WavyTextTooltip(Component.m_237113_(flavor), WHITE, PURPLE_STROKE, PURPLE_GLOW)));
                // Stops at the first match, so at most one flavor line is wrapped even if the
                // marker repeats.
                break;
            }
        }
    }
}
