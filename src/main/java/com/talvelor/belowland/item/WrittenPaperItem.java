package com.talvelor.belowland.item;

import com.talvelor.belowland.client.screen.WrittenPaperScreens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Written paper: a single-stack item whose pages are stored as strings in
 * the stack's tag.
 *
 * <pre>
 * pages: ListTag&lt;String&gt;   — one entry per page
 * signed: boolean
 * </pre>
 *
 * <p>Right-click opens the paper screen on the client (see
 * {@link com.talvelor.belowland.client.screen.WrittenPaperScreens}).
 */
public class WrittenPaperItem extends Item {

    public WrittenPaperItem(Item.Properties properties) {
        // Forces a stack size of 1 whatever properties are passed.
        super(properties.m_41487_(1));
    }

    public static boolean isSigned(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Missing tag or missing key both read as unsigned.
        return tag != null && tag.m_128471_("signed");
    }

    /** Empty if the tag or the page list is missing. */
    public static List<String> getPages(ItemStack stack) {
        List<String> out = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        // 9 = list tag, 8 = string tag
        if (tag == null || !tag.m_128425_("pages", 9)) return out;
        // Elements that are not strings are not returned by this typed read.
        ListTag list = tag.m_128437_("pages", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the client opens the screen; the server just reports the use.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    WrittenPaperScreens.open(stack, hand));
        }
        // Success on the client and consume on the server, with the stack left as it is.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
