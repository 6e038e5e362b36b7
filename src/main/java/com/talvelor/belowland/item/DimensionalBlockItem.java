/*
 * Places a block and, on the server, copies the stack tag's "type" string into the
 * DimensionalBlockEntity at that position. The tooltip reads the same key and falls back to
 * "bedrock_maze" when the tag or key is missing.
 */
package com.talvelor.belowland.item;

import com.talvelor.belowland.block.entity.DimensionalBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class DimensionalBlockItem extends BlockItem {

    public DimensionalBlockItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        // The superclass call comes first, so the block entity lookup below sees the position
        // after placement. Its result is returned unchanged on every path.
        boolean placed = super.m_7274_(pos, level, player, stack, state);
        if (level.m_5776_()) return placed;
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof DimensionalBlockEntity dbe) {
            CompoundTag tag = stack.m_41783_();
            // With no tag or no "type" key, setDestinationType is never called. The "bedrock_maze"
            // fallback exists only in the tooltip and is not written here.
            if (tag != null && tag.m_128441_("type")) {
                dbe.setDestinationType(tag.m_128461_("type"));
            }
        }
        return placed;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        CompoundTag tag = stack.m_41783_();
        // For example, a stack with no tag shows "Destination: bedrock_maze", while a tag whose
        // "type" holds "x" shows "Destination: x".
        String type = (tag != null && tag.m_128441_("type")) ? tag.m_128461_("type") : "bedrock_maze";
        tooltip.add(Component.m_237113_("Destination: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(type).m_130940_(ChatFormatting.AQUA)));
    }
}
