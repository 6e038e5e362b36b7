package com.talvelor.belowland.util;

import java.util.function.Consumer;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Splits one {@link ItemStack} or {@link ItemEntity} into several smaller pieces.
 */
public final class ItemSplitHelper {
    /**
     * Static helper only; never instantiated.
     */
    private ItemSplitHelper() {}

    /** Upper bound on the number of pieces a stack is split into. */
    private static final int MAX_SPLIT_ENTITIES = 8;

    /**
     * Breaks a stack apart and hands each piece to {@code forEach}.
     *
     * <p>A stack of 0–1 items is passed on as-is. Up to 8 items become single-item
     * copies; larger stacks become 7 single-item copies plus one copy holding the
     * rest. Every piece is a copy made with {@link ItemStack#m_255036_(int)}.
     */
    public static void splitStack(ItemStack stack, Consumer<ItemStack> forEach) {
        int count = stack.m_41613_();
        // For 0 or 1 items the same stack is passed on, not a copy, so the caller may still change
        // it.
        if (count <= 1) { forEach.accept(stack); return; }
        // Example: 5 items give 5 singles and rest 0; 20 items give 7 singles plus one stack of
        // 13.
        int emit = count <= MAX_SPLIT_ENTITIES ? count : MAX_SPLIT_ENTITIES - 1;
        for (int i = 0; i < emit; i++) forEach.accept(stack.m_255036_(1));
        int rest = count - emit;
        if (rest > 0) forEach.accept(stack.m_255036_(rest));
    }

    /**
     * Splits an item entity's stack: up to 7 single-item entities are created at
     * slightly randomised positions around the source and passed to {@code spawn},
     * while the source keeps the remainder.
     */
    public static void splitEntity(Level level, ItemEntity source,
                                   Consumer<ItemEntity> spawn) {
        int count = source.m_32055_().m_41613_();
        // An empty or single-item entity is left as it is and nothing is spawned.
        if (count <= 1) return;
        ItemStack template = source.m_32055_();
        // Example: with 20 items, 7 pieces are spawned and the source keeps 13; with 3 items, 2
        // are spawned and the source keeps 1.
        int emit = Math.min(count, MAX_SPLIT_ENTITIES) - 1; // source keeps the rest
        // This shrinks the source's own stack in place; the pieces are then copied from it as
        // one-item stacks.
        template.m_41764_(count - emit);
        // The source's pickup delay is reset.
        source.m_32060_();
        for (int i = 0; i < emit; i++) {
            double x = source.m_20185_() + 0.01 + Mth.m_216263_(level.f_46441_, -0.04, 0.04);
            // Subtracting half the item entity height centres the piece's box on the source's y.
            double y = source.m_20186_() + 0.01 + Mth.m_216263_(level.f_46441_, -0.04, 0.04)
                    - EntityType.f_20461_.m_20679_() / 2.0;
            double z = source.m_20189_() + 0.01 + Mth.m_216263_(level.f_46441_, -0.04, 0.04);
            ItemEntity piece = new ItemEntity(level, x, y, z, template.m_255036_(1));
            // Each piece gets a pickup delay so it can't be picked up the moment it spawns.
            piece.m_32060_();
            spawn.accept(piece);
        }
    }
}
