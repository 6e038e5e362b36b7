/*
 * On the client, rewrites a Desolation item's tooltip. A plain-text first line becomes a
 * DesolationNameTooltip. The first later line whose text equals QUOTE exactly becomes a
 * DesolationQuoteTooltip. These records carry only strings, and the matching client tooltip
 * classes take them in their constructors to draw the wavy text.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.DesolationItem;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class DesolationTooltipEvents {

    /**
     * Must match the quote line character for character, because the loop compares with equals
     * rather than contains; any change in wording leaves that line as plain text.
     */
    private static final String QUOTE = "It remembers you. You'll enter it on your own devotion.";

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        if (!(event.getItemStack().m_41720_() instanceof DesolationItem)) {
            return;
        }
        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        if (list.isEmpty()) {
            return;
        }

        Either<FormattedText, TooltipComponent> nameLine = list.get(0);
        nameLine.left().ifPresent(name -> list.set(0, Either.right(new DesolationNameTooltip(name.getString()))));

        for (int i = 1; i < list.size(); i++) {
            Either<FormattedText, TooltipComponent> entry = list.get(i);
            if (entry.left().isPresent() && entry.left().get().getString().equals(QUOTE)) {
                list.set(i, Either.right(new DesolationQuoteTooltip(QUOTE)));
                break;
            }
        }
    }
}
