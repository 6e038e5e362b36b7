package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.mimicer.MimicerEntity;
import com.talvelor.belowland.entity.mimicer.MimicerSpawnFinder;
import com.talvelor.belowland.house.HouseTracker;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.WakeFlashPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fires while the player is asleep near a confirmed house. Wakes them,
 * arms the re-sleep cooldown, spawns a mimicer near the house, and
 * triggers the wake FX on the client.
 */
public final class MimicerSleepEvent implements IEvent {

    public static final String ID = "sleep_mimicer";

    private static final double SPAWN_DIST = 40.0;
    private static final double HOUSE_SEARCH = 64.0;

    @Override
    public String id() {
        return ID;
    }

    @Override
    public EventTier tier() {
        return EventTier.HARD;
    }

    @Override
    public int weight() {
        return 1;
    }

    @Override
    public boolean requiresSurface() {
        return false;
    }

    @Override
    public boolean canFireFor(ServerPlayer player) {

        // Only fires while the player is asleep.
        if (!player.m_5803_()) return false;

        // Never in the good-memories dimension.
        ServerLevel level = player.m_284548_();
        if (level.m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES)) return false;

        // One mimicer per player: skip while this player already owns an active one.
        if (MimicerEntity.hasActiveOwner(player.m_20148_())) return false;

        // Needs a confirmed house within HOUSE_SEARCH of the bed.
        if (HouseTracker.findNearestConfirmedHouse(
                player.m_20148_(), player.m_20183_(), HOUSE_SEARCH) == null) {
            return false;
        }


        return true;

    }

    @Override
    public void fire(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The player's position while asleep stands for the bed when searching for the house.
        BlockPos bed = player.m_20183_();

        // Waking comes first so the cooldown and the spawn happen with the player already up.
        player.m_6145_(true, true); // Wake the player.
        // Cooldown starts from the wake time: re-sleep is refused for the next 600 ticks.
        MimicerSleepCooldown.arm(player.m_20148_(), level.m_46467_());

        MimicerSpawnFinder.spawnNearHouse(level, player, bed, SPAWN_DIST);


        // Wake flash on the client.
        ModNetworking.sendToPlayer(player, new WakeFlashPacket());

        Belowland.LOGGER.info("[belowland] mimicer woke up {}", player.m_7755_().getString());
    }

}
