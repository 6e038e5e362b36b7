package com.talvelor.belowland.client.tooltip;

import com.talvelor.belowland.item.LightAmuletItem;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Re-styles the Light Amulet's name line to match the Eyeflare's wavy text.
 *
 * Only the name line is replaced, with a LightAmuletNameTooltip; the other lines
 * are left untouched.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class LightAmuletTooltipEvents {

    // Name: black fill, yellow-green outline, soft glow of the same tint.
    public static final int NAME_FILL   = 0xFF000000;
    /**
     * The name stroke and glow use the same yellow-green; the glow alpha is 0x66, about 40%.
     */
    public static final int NAME_STROKE = 0xFFCDD742;
    public static final int NAME_GLOW   = 0x66CDD742;

    /**
     * The gold constants match the float colors hard-coded in LightAmuletNameClientTooltip.
     */
    public static final int BLOOM_GOLD   = 0xFFFFB700;
    public static final int SHIMMER_GOLD = 0xFFFFCF3B;

    @SubscribeEvent
    public static void onGatherComponents(RenderTooltipEvent.GatherComponents event) {
        // Only LightAmuletItem stacks are restyled.
        if (!(event.getItemStack().m_41720_() instanceof LightAmuletItem)) return;

        List<Either<FormattedText, TooltipComponent>> list = event.getTooltipElements();
        // Without entries there is no name line to replace.
        if (list.isEmpty()) return;

        // Line 0: item name → per-letter wiggle with the shared WavyText utility.
        list.get(0).left().ifPresent(name -> list.set(0, Either.right(
                new LightAmuletNameTooltip(name.getString()))));
    }
}
