/*
 * Arms the Catacombs on the server and hands out Eyeflares. Every 20 server ticks the tick handler
 * loads the Catacombs level and its CatacombsData. While the data is not armed, the first player
 * found there with an Eyeflare arms it, and every player in that level who lacks one is given one.
 * After that the tick check does nothing, and players who change dimension into an armed Catacombs
 * are topped up on arrival instead.
 */
package com.talvelor.belowland.dimension.catacombs;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.item.EyeflareItem;
import com.talvelor.belowland.item.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Arms the Catacombs once any player in it carries an Eyeflare in the inventory or holds one in
 * the offhand, and gives every player in an armed Catacombs an Eyeflare if
 * they don't already have one.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class CatacombsArmingHandler {

    private static final int CHECK_EVERY = 20; // re-check whole level once per second
    private static int counter = 0;

    private CatacombsArmingHandler() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The counter is static and shared by all ticks. The body runs on every 20th END-phase
        // tick (ticks 20, 40, 60 and so on), and the reset keeps the count from growing.
        if (++counter < CHECK_EVERY) return;
        counter = 0;

        ServerLevel level = event.getServer().m_129880_(ModDimensions.CATACOMBS);
        if (level == null) return;

        CatacombsData data = CatacombsData.get(level);
        // Once armed, the data stays armed, so every later check returns here without scanning
        // players.
        if (data.isArmed()) return;

        boolean received = false;
        for (ServerPlayer p : level.m_6907_()) {
            if (hasEyeflare(p)) { received = true; break; }
        }
        if (received) {
            data.arm();
            for (ServerPlayer p : level.m_6907_()) giveEyeflareIfMissing(p);
        }
    }

    @SubscribeEvent
    public static void onEnter(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!event.getTo().equals(ModDimensions.CATACOMBS)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (CatacombsData.get(level).isArmed()) giveEyeflareIfMissing(player);
    }

    private static void giveEyeflareIfMissing(ServerPlayer p) {
        if (hasEyeflare(p)) return;
        p.m_150109_().m_36054_(new ItemStack(ModItems.EYEFLARE.get()));
    }

    /**
     * Returns true at the first stack whose item is an EyeflareItem in either of the two inventory
     * lists scanned. Both the tick scan and giveEyeflareIfMissing use it, so a player who already
     * holds one is never given a second.
     */
    private static boolean hasEyeflare(Player p) {
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof EyeflareItem) return true;
        }
        for (ItemStack s : p.m_150109_().f_35976_) {
            if (s.m_41720_() instanceof EyeflareItem) return true;
        }
        return false;
    }
}
