package com.talvelor.belowland.item;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A "dirty" ore item that must be rinsed: while dropped in water it counts
 * up ticks and, after {@link #RINSE_TICKS}, converts into its rinsed item.
 *
 * Water detection, particle effects and the conversion swap all run on the
 * server side from the {@link #onEntityItemUpdate} tick callback.
 */
public class InfectedOreItem extends BlockItem {

    private static final Component DIRTY_LINE = Component.m_237113_("Dirty. Needs to be rinsed.")
            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC);

    /** Duration (ticks) the item must spend in water before it
     *  converts. 300 ticks == 15 real seconds. */
    private static final int RINSE_TICKS = 300;

    /** Tag key used to accumulate the rinse tick counter on the entity. */
    private static final String RINSE_TAG = "belowland_rinse";

    private final Supplier<Item> rinsed;

    public InfectedOreItem(Block block, Supplier<Item> rinsed, Item.Properties props) {
        super(block, props);
        this.rinsed = rinsed;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(DIRTY_LINE);
    }

    /**
     * Does nothing on the client. On the server, accumulates rinse ticks
     * while the entity is in water and swaps the item out after
     * {@link #RINSE_TICKS}.
     */
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Returning false in every branch keeps the default item-entity update running.
        if (entity.m_9236_().f_46443_) return false;
        if (!entity.m_20069_()) return false;

        // Also rules out any non-ServerLevel level on the server side, which has no sendParticles.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return false;

        // The counter lives on the entity, not the stack; it only increases in water and is kept
        // while out of water.
        int soaked = entity.getPersistentData().m_128451_(RINSE_TAG) + 1;
        entity.getPersistentData().m_128405_(RINSE_TAG, soaked);

        // Small particle puff every 4 ticks, a bigger one every 12.
        if (soaked % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123795_,
                    entity.m_20185_(), entity.m_20186_() + 0.2, entity.m_20189_(),
                    2, 0.15, 0.1, 0.15, 0.02);
        }
        // At multiples of 12, which are also multiples of 4, both puffs play on the same tick.
        if (soaked % 12 == 0) {
            level.m_8767_(ParticleTypes.f_123774_,
                    entity.m_20185_(), entity.m_20186_() + 0.3, entity.m_20189_(),
                    3, 0.1, 0.3, 0.1, 0.05);
        }

        if (soaked >= RINSE_TICKS) {
            // Count is kept, so a stack of 5 rinses into 5 rinsed items; stack NBT is not copied.
            ItemStack rinsedStack = new ItemStack(rinsed.get(), stack.m_41613_());
            entity.m_32045_(rinsedStack);
            // Reset the counter once the item has converted.
            entity.getPersistentData().m_128473_(RINSE_TAG);
            level.m_8767_(ParticleTypes.f_123769_,
                    entity.m_20185_(), entity.m_20186_() + 0.3, entity.m_20189_(),
                    12, 0.25, 0.2, 0.25, 0.1);
            level.m_5594_(null, entity.m_20183_(),
                    SoundEvents.f_12277_, SoundSource.NEUTRAL, 0.6f, 1.4f);
        }
        return false;
    }
}
