/*
 * Polls players on the server tick and reacts to iron ingots carrying one exact custom name.
 * onServerTick counts END-phase ticks in a static counter shared by all players and levels, and on
 * every tenth one passes each online player to checkPlayer. checkPlayer resets the name on each
 * matching stack and then calls the summon helper at most once for that player.
 */
package com.talvelor.belowland.dimension.pathways;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.event.EthanDeceiveSpawnEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side poll, every {@link #SCAN_INTERVAL} ticks, of each non-creative,
 * non-spectator player's inventory for iron ingots named {@value #CURSED_NAME}.
 * Every such ingot has its custom name reset; if any were found, the deceiver
 * is summoned once near the player.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class PathwaysCursedIngotHandler {
    private static final String CURSED_NAME = "do not";
    private static final int SCAN_INTERVAL = 10;
    /**
     * Reset to zero after each scan, so scans run on every tenth END-phase tick.
     */
    private static int ticks = 0;

    private PathwaysCursedIngotHandler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Each server tick fires a START and an END event, so counting both phases would halve the
        // interval.
        if (event.phase != TickEvent.Phase.END) return;
        // The counter is pre-incremented, so nine calls return early and the tenth sees 10 and
        // scans.
        if (++ticks < SCAN_INTERVAL) return;
        ticks = 0;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            checkPlayer(player);
        }
    }

    private static void checkPlayer(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return;
        Inventory inv = player.m_150109_();
        // Several cursed stacks still cause only one summon per scan, and their reset names stop
        // them from matching on the next scan.
        boolean found = false;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack st = inv.m_8020_(i);
            if (isCursedIngot(st)) {
                st.m_41787_();
                found = true;
            }
        }
        // If the player's level is not a ServerLevel, the names are still reset but nothing is
        // summoned.
        if (found && player.m_9236_() instanceof ServerLevel level) {
            Belowland.LOGGER.info("[Belowland] {} picked up a 'do not' ingot - summoning the deceiver.",
                player.m_7755_().getString());
            EthanDeceiveSpawnEvent.summonDeceiverNearby(level, player);
        }
    }

    private static boolean isCursedIngot(ItemStack st) {
        // The name check is an exact, case-sensitive match on the displayed name string.
        return st.m_150930_(Items.f_42416_) && st.m_41788_()
            && CURSED_NAME.equals(st.m_41786_().getString());
    }
}
