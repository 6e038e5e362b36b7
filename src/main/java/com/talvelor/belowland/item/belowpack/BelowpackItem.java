/*
 * Opens the pack's storage menu when the item is used, and adds a gray italic flavor line to its
 * tooltip. On the server it opens a screen whose menu wraps the held stack, writes which hand held
 * it into the open packet and plays the open sound at the player. On the client the branch is
 * skipped and only the result holder is returned.
 */
package com.talvelor.belowland.item.belowpack;

import com.talvelor.belowland.entity.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Storage item. Right-click opens the pack menu; all storage work
 * happens inside its 8 slots
 */
public class BelowpackItem extends Item {

    public static final String FLAVOR = "This pack seems more bottomless than it should be...";

    public BelowpackItem(Properties properties) {
        // The 1 and Rarity.UNCOMMON are applied to the passed properties before the superclass
        // sees them, so they hold whatever the caller set.
        super(properties.m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only a ServerPlayer gets the screen and the sound; the client side falls through to the
        // return with the same stack.
        if (player instanceof ServerPlayer sp) {
            // hand travels on the open-screen packet so the client menu picks up the same stack
            NetworkHooks.openScreen(sp, new SimpleMenuProvider(
                    (id, inv, p) -> new BelowpackMenu(id, inv, stack),
                    stack.m_41786_()
            ), (FriendlyByteBuf buf) -> buf.writeBoolean(hand == InteractionHand.MAIN_HAND));

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.BELOWPACK_OPEN.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The flag is ignored, so the FLAVOR line shows on every tooltip, with or without advanced
        // tooltips.
        tooltip.add(Component.m_237113_(FLAVOR).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
