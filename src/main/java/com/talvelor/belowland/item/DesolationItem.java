/*
 * Defines an item whose use handler runs a chain of guards and then hands a ServerPlayer to
 * DesolationHandler: leaveLiminal when m_6144_ reports true, and switchLiminal otherwise. When
 * ModDimensions.isLiminalDimension rejects the current level, use returns straight away and
 * nothing else is checked. The tooltip method reads no stack data and always appends the same
 * fixed lines.
 */
package com.talvelor.belowland.item;

import com.talvelor.belowland.dimension.ModDimensions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Desolation — an item for travelling between liminal dimensions.
 *
 * <p>Right-click while inside a liminal dimension slips to another liminal.
 * Sneak + right-click leaves the liminal for the overworld. Outside a liminal
 * dimension right-click does nothing.
 */
public class DesolationItem extends Item {

    public static final String FLAVOR = "It remembers you. You'll enter it on your own devotion.";

    public static final int MIN_CHARGE_TICKS = 30;
    public static final int MAX_CHARGE_TICKS = 60;

    public DesolationItem(Properties props) {
        // Every instance gets these two builder calls (1 and Rarity.EPIC) on top of whatever
        // properties the caller passes in.
        super(props.m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only functions inside a liminal dimension.
        if (!ModDimensions.isLiminalDimension(level.m_46472_())) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // This runs only after the dimension test. Outside a liminal, the first result is returned
        // even if this check would have been true.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // When f_46443_ is true, the method returns before any handler call. DesolationHandler is
        // therefore reached only on the other side of that flag.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        // A non-ServerPlayer passes every guard but triggers nothing, and still gets the same
        // result as the handler path.
        if (player instanceof ServerPlayer sp) {
            // Sneak + right-click = leave for the overworld.
            // Plain right-click = slip to another liminal.
            if (player.m_6144_()) {
                DesolationHandler.leaveLiminal(sp);
            } else {
                DesolationHandler.switchLiminal(sp);
            }
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // FLAVOR comes first in gray italic, followed by an empty component as a spacer and then
        // the three usage lines.
        tooltip.add(Component.m_237113_(FLAVOR).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("Hold LEFT CLICK to tear open a portal to the Liminal.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("RIGHT CLICK inside a Liminal to slip to another.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("SNEAK + RIGHT CLICK inside a Liminal to leave for the overworld.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
