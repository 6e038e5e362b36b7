package com.talvelor.belowland.event;

import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.S2CFungusSongPacket;
import com.talvelor.belowland.worldgen.ModBiomes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Plays the fungus song the first time a player steps into the corrupted
 * fungus biome in the Overworld.
 *
 * Fires once per player: the flag lives in {@code PlayerPersisted} within the
 * player's persistent data.
 * Checked once a second on the player tick.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class CorruptedFungusSongHandler {

    private static final String PERSIST = "PlayerPersisted";
    private static final String FLAG    = "fungus_song_played";

    private CorruptedFungusSongHandler() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // Checks run only every 20 ticks, about once a second.
        if (sp.f_19797_ % 20 != 0) return;
        if (!sp.m_9236_().m_46472_().equals(Level.f_46428_)) return;
        if (!sp.m_9236_().m_204166_(sp.m_20183_()).m_203565_(ModBiomes.CORRUPTED_FUNGUS_BIOME)) return;

        CompoundTag data = sp.getPersistentData();
        // A missing sub-tag is created fresh and written back below, so the flag persists even on
        // a first visit.
        CompoundTag persisted = data.m_128441_(PERSIST) ? data.m_128469_(PERSIST) : new CompoundTag();
        if (persisted.m_128471_(FLAG)) return;

        // The flag is set before the packet is sent, so the song can play at most once per player
        // even if sending fails.
        persisted.m_128379_(FLAG, true);
        data.m_128365_(PERSIST, persisted);

        ModNetworking.sendToPlayer(sp, new S2CFungusSongPacket());
    }
}
