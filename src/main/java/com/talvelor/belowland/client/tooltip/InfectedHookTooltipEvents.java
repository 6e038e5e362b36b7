package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.InfectedHookItem;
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
 * Re-styles Infected Hook tooltips to match the Eyeflare/Prophet-Blade aesthetic.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class InfectedHookTooltipEvents {

    // Name: pure black fill, white outline, faint white glow. The glow alpha is kept
    // low (0x40 = 25%) so the character's own pixels still dominate —
    // just a subtle white "lift" hugging the edges.
    public static final int NAME_FILL   = 0xFF000000;
    public static final int NAME_STROKE = 0xFFFFFFFF;
    public static final int NAME_GLOW   = 0x40FFFFFF;

    // Flavor: light gray fill, near-black outline, faint white glow.
    private static final int FLAVOR_FILL   = 0xFFDCDCDC;  // light gray
    private static final int FLAVOR_STROKE = 0xFF141414;  // near-black outline
    private static final int FLAVOR_GLOW   = 0x2AFFFFFF;  // low-alpha white glow

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        // Only InfectedHookItem stacks are restyled.
        if (!(event.getItemStack().m_41720_() instanceof InfectedHookItem)) return;

        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        // Without entries there is no name line to replace.
        if (list.isEmpty()) return;

        // Line 0: item name → wiggly, per-letter trembling component.
        list.get(0).left().ifPresent(name -> list.set(0, Either.right(
                new InfectedHookNameTooltip(name.getString()))));

        // Flavor line: re-render with the flavor palette.
        for (int i = 1; i < list.size(); i++) {
            Either<FormattedText, TooltipComponent> e = list.get(i);
            // Exact string equality is required, so any change to the item's flavor text,
            // including localization, stops this match.
            if (e.left().isPresent() && e.left().get().getString()
                    .equals("There seems to be something stuck on it...")) {
                // The replacement text is rebuilt from the literal, not from the matched line.
                list.set(i, Either.right(
                        new WavyTextTooltip(
                                Component.m_237113_("There seems to be something stuck on it..."),
                                FLAVOR_FILL, FLAVOR_STROKE, FLAVOR_GLOW, true)));
                // Only the first matching line is restyled.
                break;
            }
        }
    }
}
