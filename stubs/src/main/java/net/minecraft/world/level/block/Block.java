// Stand-in for Minecraft 1.20.1: Block, only the members Belowland calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder b = new StateDefinition.Builder(this);
        m_7926_(b);
        this.f_49792_ = b.m_61101_();
        this.defaultState = f_49792_.m_61090_();
    }

    protected void m_7926_(StateDefinition.Builder builder) {}

    protected final void m_49959_(BlockState state) { this.defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    public StateDefinition m_49965_() { return f_49792_; }

    /** Host-internal: registry id, or null before registration. */
    public ResourceLocation idInternal() { return BuiltInRegistries.f_256975_.m_7981_(this); }

    @Override
    public Item m_5456_() {
        Item air = Items.AIR; // makes sure the vanilla block items exist
        Item i = BlockItem.byBlockInternal(this);
        return i == null ? air : i;
    }

    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    /**
     * Empty in this stub; Minecraft's version spawns break particles and emits a block-destroy
     * game event.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {}

    public SoundType m_49962_(BlockState state) { return state.m_60827_(); }

    public static int m_49956_(BlockState state) { return state == null ? 0 : state.idInternal(); }

    /** Drops the stack as an item entity at the block's centre. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        // Drops at the exact centre with no game-rule check; Minecraft jitters the position
        // randomly and drops nothing when doTileDrops is off.
        ItemEntity e = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        level.m_7967_(e);
    }

    @Override
    public String toString() { return "Block{" + idInternal() + "}"; }
}
