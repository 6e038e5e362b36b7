/*
 * Listens for dimension changes on the Forge event bus. When a ServerPlayer arrives in
 * ModDimensions.BEDROCK_MAZE with no torch in the inventory's f_35974_ list, it adds one stack of
 * 64 torches.
 */
package com.talvelor.belowland.dimension.bedrockmaze;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives the player 64 torches on arriving in bedrock_maze if they carry none.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public class MazeEntryHandler {

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!event.getTo().equals(ModDimensions.BEDROCK_MAZE)) return;
        // Only ServerPlayer instances pass this check.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // A single torch anywhere in this list blocks the gift. Empty stacks are excluded first.
        boolean hasTorches = player.m_150109_().f_35974_.stream()
                .anyMatch(s -> !s.m_41619_() && s.m_41720_() == Items.f_42000_);
        if (!hasTorches) {
            player.m_150109_().m_36054_(new ItemStack(Items.f_42000_, 64));
        }
    }
}
