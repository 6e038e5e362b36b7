/*
 * On the client, rewrites the gathered tooltip lines for stacks whose item is a ThirdJusticeItem.
 * A text first line becomes an animated name component, and the first later line matching the
 * flavor sentence becomes a wavy italic line in red tones. The name colors are public so the name
 * renderer can read them.
 */
package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.ThirdJusticeItem;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class ThirdJusticeTooltipEvents {

    /**
     * Glow alpha 0x66 is 102 of 255. WavyText further halves the color toward white for the inner
     * ring.
     */
    public static final int NAME_FILL = 0xFFFFFFFF;
    public static final int NAME_STROKE = 0xFFFF0000;
    public static final int NAME_GLOW = 0x66FF0000;

    private static final int FLAVOR_FILL = 0xFFFF3030;
    private static final int FLAVOR_STROKE = 0xFF550000;
    private static final int FLAVOR_GLOW = 0x40FF0000;

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        // Stacks of any other item keep their tooltip unchanged.
        if (!(event.getItemStack().m_41720_() instanceof ThirdJusticeItem)) return;
        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        if (list.isEmpty()) return;

        // The entry is replaced only when the first line is text. getString flattens it, so any
        // styling on the name is dropped.
        list.get(0).left().ifPresent(name -> list.set(0, Either.right(
                new ThirdJusticeNameTooltip(name.getString()))));

        // The scan starts at 1 so the name line is never matched. The break means only the first
        // matching line is replaced, and a repeated sentence stays plain.
        for (int i = 1; i < list.size(); i++) {
            Either<FormattedText, TooltipComponent> entry = list.get(i);
            if (entry.left().isPresent()
                    && ((FormattedText) entry.left().get()).getString()
                    .equals("Barely liftable, this may block the mightiest of attacks no matter.")) {
                // A fresh literal component is built with the same sentence. The trailing true
                // turns on italic drawing.
                list.set(i, Either.right(new WavyTextTooltip(
                        Component.m_237113_("Barely liftable, this may block the mightiest of attacks no matter."),
                        FLAVOR_FILL, FLAVOR_STROKE, FLAVOR_GLOW, true)));
                break;
            }
        }
    }
}
