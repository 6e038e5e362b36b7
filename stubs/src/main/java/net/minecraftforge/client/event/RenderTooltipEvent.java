// Stand-in for Forge 47: RenderTooltipEvent; GatherComponents lets handlers edit an item's tooltip lines.
package net.minecraftforge.client.event;

import com.mojang.datafixers.util.Either;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class RenderTooltipEvent extends Event {
    private final ItemStack itemStack;

    public RenderTooltipEvent(ItemStack itemStack) { this.itemStack = itemStack; }

    public ItemStack getItemStack() { return itemStack; }

    @Cancelable
    public static class GatherComponents extends RenderTooltipEvent {
        /**
         * Unlike Forge, this stub gives no max width and no screen size to read or set.
         */
        private final List<Either<FormattedText, TooltipComponent>> tooltipElements;

        public GatherComponents(ItemStack itemStack, List<Either<FormattedText, TooltipComponent>> tooltipElements) { super(itemStack); this.tooltipElements = tooltipElements; }

        public List<Either<FormattedText, TooltipComponent>> getTooltipElements() { return tooltipElements; }
    }
}
