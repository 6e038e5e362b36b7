/*
 * Only when ModDimensions.isBelowlandDimension accepts the key from player.m_9236_().m_46472_() is
 * the event's result set to NOT_SAFE; anywhere else the event is left untouched.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Prevents players from sleeping in the Belowland dimension.
 */
public final class BelowlandSleepBlocker {

    @SubscribeEvent
    public void onSleep(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        if (!ModDimensions.isBelowlandDimension(player.m_9236_().m_46472_())) return;

        event.setResult(Player.BedSleepingProblem.NOT_SAFE);
    }
}
