package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.ProphetBladeItem;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces vanilla tooltip text with custom animated components for the Prophet Blade.
 * Mirrors the Eyeflare tooltip pattern.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class ProphetBladeTooltipEvents {

    // Name: plain white fill, deep green outline, soft green glow — per-character wave.
    public static final int NAME_FILL   = 0xFFFFFFFF;
    public static final int NAME_STROKE = 0xFF0E5C14;
    public static final int NAME_GLOW   = 0x4A1FA326;

    // Flavor: pale green fill, very dark green outline, faint green glow.
    private static final int FLAVOR_FILL   = 0xFFC4DCBE; // pale green
    private static final int FLAVOR_STROKE = 0xFF0A2E0A; // very dark green outline
    private static final int FLAVOR_GLOW   = 0x2A3CB43C; // soft green glow

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        // Only ProphetBladeItem stacks are restyled.
        if (!(event.getItemStack().m_41720_() instanceof ProphetBladeItem)) return;

        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        // Without entries there is no name line to replace.
        if (list.isEmpty()) return;

        // Line 0: item name → wavy text with green glow.
        list.get(0).left().ifPresent(name -> list.set(0, Either.right(
                new WavyTextTooltip(Component.m_237113_(name.getString()),
                        NAME_FILL, NAME_STROKE, NAME_GLOW))));

        // Flavor line: replace with a wavy component in the flavor palette.
        for (int i = 1; i < list.size(); i++) {
            Either<FormattedText, TooltipComponent> e = list.get(i);
            // Exact equality is required, so any change to this text or to its translation stops
            // the match.
            if (e.left().isPresent() && e.left().get().getString().equals("Poisonous, but helpful.")) {
                // The replacement is built from the literal text, not from the matched line.
                list.set(i, Either.right(
                        new WavyTextTooltip(Component.m_237113_("Poisonous, but helpful."),
                                FLAVOR_FILL, FLAVOR_STROKE, FLAVOR_GLOW, true)));
                // Only the first matching line is replaced.
                break;
            }
        }
    }
}
