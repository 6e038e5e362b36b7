package com.talvelor.belowland.client.event;

import com.talvelor.belowland.event.PlacedBlocksSavedData;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CBlockPlacedPacket;
import com.talvelor.belowland.network.S2CPlacedBlocksSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server-side producer of the player-placed block record: a block a player places is kept in
 * {@link PlacedBlocksSavedData} and sent to every client ({@link S2CBlockPlacedPacket}), breaking
 * a block drops it, and a joining player gets the whole set ({@link S2CPlacedBlocksSyncPacket})
 * for the client's PlayerPlacedBlocks. Registered as an instance on both sides by
 * Belowland.commonSetup, so it touches no client-only class.
 */
public class BlockPlacementTracker {

    @SubscribeEvent
    public void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Only players count; blocks placed by other entities are not recorded.
        if (!(event.getEntity() instanceof ServerPlayer)) return;
        // The client's level is never a ServerLevel, so recording and sending run on the server
        // only.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos().m_7949_();
        PlacedBlocksSavedData.get(level).add(pos.m_121878_());
        // Sent to all players: the record has no dimension, so every client keeps the same set.
        ModNetworking.sendToAll(level.m_7654_(), new S2CBlockPlacedPacket(pos, true));
    }

    @SubscribeEvent
    public void onBlockBroken(BlockEvent.BreakEvent event) {
        // Any break removes the position, whether or not a player placed the block there.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos().m_7949_();
        PlacedBlocksSavedData.get(level).remove(pos.m_121878_());
        // Sent even when the position was not recorded, so every break reaches every client.
        ModNetworking.sendToAll(level.m_7654_(), new S2CBlockPlacedPacket(pos, false));
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // reset=true replaces whatever the client kept from an earlier world.
        ModNetworking.sendToPlayer(player, new S2CPlacedBlocksSyncPacket(true,
                PlacedBlocksSavedData.get(player.m_284548_()).toArray()));
    }
}
