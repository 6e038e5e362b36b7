/*
 * On the client, rewrites a flaming bow's tooltip before layout. The first line, the item name,
 * becomes a wavy white text component with an orange stroke and glow. The first later text line
 * that contains the flavor marker gets the same treatment. Tooltips for other items and empty
 * tooltips are left untouched.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.FlamingBowItem;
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
public class BowTooltipEvents {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int ORANGE_STROKE = 0xFFFF6A12;
    /**
     * ARGB colors; this one has alpha 0x80, about half opacity, while the other two are opaque.
     */
    private static final int ORANGE_GLOW = 0x80FF8A30;
    private static final String FLAVOR_MARKER = "spark of hope";

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof FlamingBowItem)) {
            return;
        }
        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        if (list.isEmpty()) {
            return;
        }

        Either<FormattedText, TooltipComponent> first = list.get(0);
        first.left().ifPresent(name -> list.set(0,
                Either.right(new WavyTextTooltip(Component.m_237113_(name.getString()),
                        WHITE, ORANGE_STROKE, ORANGE_GLOW))));

        for (int i = 1; i < list.size(); i++) {
            Either<FormattedText, TooltipComponent> entry = list.get(i);
            // A case-sensitive substring test, and the break converts only the first matching
            // line.
            if (entry.left().isPresent()
                    && entry.left().get().getString().contains(FLAVOR_MARKER)) {
                String flavor = entry.left().get().getString();
                list.set(i, Either.right(new WavyTextTooltip(Component.m_237113_(flavor),
                        WHITE, ORANGE_STROKE, ORANGE_GLOW)));
                break;
            }
        }
    }
}
