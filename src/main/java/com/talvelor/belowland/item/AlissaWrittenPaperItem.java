/*
 * Adds a static check for a "claimed" flag on a stack's tag, and on use asks the client to open
 * the diary screen for the held stack.
 */
package com.talvelor.belowland.item;

import com.talvelor.belowland.client.screen.WrittenPaperScreens;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Alissa's diary item — right-clicking it opens its written-paper screen
 * on the client.
 */
public class AlissaWrittenPaperItem extends WrittenPaperItem {

    public AlissaWrittenPaperItem(Properties props) {
        super(props);
    }

    /**
     * Returns true when the stack's tag carries the "claimed" flag.
     */
    public static boolean isClaimed(ItemStack stack) {
        // An untagged stack has a null tag and counts as unclaimed, as does a tag that lacks the
        // key.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("claimed");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            // Routing through DistExecutor keeps the client-only screen class from being loaded on
            // a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    WrittenPaperScreens.openAlissa(stack, hand));
        }
        // Returns success on the client and consume on the server, whether or not a screen opened.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
