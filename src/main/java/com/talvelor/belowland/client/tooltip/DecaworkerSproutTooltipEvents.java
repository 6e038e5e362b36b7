/*
 * On the client, swaps a Decaworker Sprout's tooltip name line for a DecaworkerSproutNameTooltip,
 * whose client component draws the name followed by the HEIRLOOM tag. Other items, empty tooltips
 * and a first line that is already a component are left as they are.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.DecaworkerSproutItem;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class DecaworkerSproutTooltipEvents {

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        if (!(event.getItemStack().m_41720_() instanceof DecaworkerSproutItem)) {
            return;
        }
        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        // This guard keeps list.get(0) from throwing on a tooltip with no lines.
        if (list.isEmpty()) {
            return;
        }
        // Replace the name line with the name + HEIRLOOM component.
        list.get(0).left().ifPresent(name -> list.set(0,
                Either.right(new DecaworkerSproutNameTooltip(name.getString()))));
    }
}
