// Stand-in for Minecraft 1.20.1: BlockItem, only the members Belowland calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** Item that places its block when used on a block. */
public class BlockItem extends Item {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Block block;

    public BlockItem(Block block, Properties p) {
        super(p);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** Host-internal: the item of a block (Block.m_5456_). */
    public static Item byBlockInternal(Block block) { return BY_BLOCK.get(block); }

    /** Host-internal: maps another block to this item (e.g. wall torch to torch). */
    public BlockItem alsoForInternal(Block other) {
        BY_BLOCK.put(other, this);
        return this;
    }

    public Block m_40614_() { return block; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) { return m_40576_(new BlockPlaceContext(context)); }

    /** Places the block's placement state at the context position, then runs the placement hooks and uses up one item. */
    public InteractionResult m_40576_(BlockPlaceContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        if (!ctx.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(ctx);
        BlockState old = level.m_8055_(pos);
        // A block that can't stand there (a plant off its soil) is not placed.
        if (state == null || !state.m_60710_(level, pos) || !level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        Player player = ctx.m_43723_();
        ItemStack stack = ctx.m_43722_();
        m_7274_(pos, level, player, stack, state);
        block.m_6402_(level, pos, state, player, stack);
        // Forge's place event for a block an entity placed; cancelled, the block is put back.
        if (!level.f_46443_ && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
            level.m_7731_(pos, old, 11);
            return InteractionResult.FAIL;
        }
        // No place sound or game event, unlike vanilla.
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Loads the stack's "BlockEntityTag" into the placed block entity. */
    protected boolean m_7274_(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        CompoundTag t = stack.m_41783_();
        if (t == null || !t.m_128425_("BlockEntityTag", 10)) return false;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return false;
        // Loads the tag as is; vanilla merges it over the block entity's own data and refuses
        // op-only blocks to non-operators.
        be.m_142466_(t.m_128469_("BlockEntityTag"));
        be.m_6596_();
        return true;
    }
}
