// Stand-in for Forge 47: RegisterColorHandlersEvent, binds tint handlers to blocks and items.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    @FunctionalInterface
    public interface BlockColor { int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex); }

    @FunctionalInterface
    public interface ItemColor { int getColor(ItemStack stack, int tintIndex); }

    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colors = new LinkedHashMap<>();

        /**
         * Only records the handler in this map, while Forge passes it on to the game's BlockColors
         * so the tint is actually used.
         */
        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block b : blocks) colors.put(b, color);
        }

        /** Host: the tint handlers, by block. */
        public Map<net.minecraft.world.level.block.Block, BlockColor> getColors() { return colors; }
    }

    public static class Item extends RegisterColorHandlersEvent {
        private final Map<ItemLike, ItemColor> colors = new LinkedHashMap<>();

        /**
         * As with blocks, the handler is only recorded here, while Forge hands it to the game's
         * ItemColors.
         */
        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike i : items) colors.put(i, color);
        }

        /** Host: the tint handlers, by item or block. */
        public Map<ItemLike, ItemColor> getColors() { return colors; }
    }
}
