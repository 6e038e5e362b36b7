/*
 * Each time a server player's dimension changes to the Belowland dimension, passes the player, the
 * key "liminality" and the liminality fragment item to FragmentClaims.claim. Changes to any other
 * dimension are ignored.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.item.FragmentClaims;
import com.talvelor.belowland.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public final class BelowlandEntryFragmentHandler {

    @SubscribeEvent
    public static void onEnterBelowland(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!event.getTo().equals(ModDimensions.BELOWLAND_DIM)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        FragmentClaims.claim(player, "liminality", (Item) ModItems.FRAGMENT_OF_LIMINALITY.get());
    }
}
