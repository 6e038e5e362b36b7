/*
 * Keeps a player's inventory and experience through a death in the Belowland dimension and puts
 * the player back at that dimension's spawn. The death handler copies the inventory and experience
 * into the player's persistent data and sets a flag. The clone handler copies them onto the new
 * player on a death clone and sets the flag there too. The respawn handler then clears every key
 * and moves the player. Experience drops in the dimension are cancelled, so no orbs drop as well.
 */
package com.talvelor.belowland.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland")
public class BelowlandDeathHandler {

    private static final String FLAG_KEY          = "belowland.diedInBelowland";
    private static final String INVENTORY_KEY     = "belowland.savedInventory";
    private static final String XP_LEVEL_KEY      = "belowland.savedXpLevel";
    private static final String XP_TOTAL_KEY      = "belowland.savedXpTotal";
    private static final String XP_PROG_KEY       = "belowland.savedXpProgress";
    /**
     * Highest priority so the snapshot is taken before lower-priority handlers run. The save has
     * to come first because m_6211_ is called on the same inventory right afterwards.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ModDimensions.isBelowlandDimension(player.m_9236_().m_46472_())) return;

        CompoundTag data = player.getPersistentData();

        ListTag invTag = player.m_150109_().m_36026_(new ListTag());
        data.m_128365_(INVENTORY_KEY, invTag);

        data.m_128405_(XP_LEVEL_KEY, player.f_36078_);
        data.m_128405_(XP_TOTAL_KEY, player.f_36079_);
        data.m_128350_(XP_PROG_KEY,  player.f_36080_);
        data.m_128379_(FLAG_KEY, true);

        player.m_150109_().m_6211_();
    }

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ModDimensions.isBelowlandDimension(player.m_9236_().m_46472_())) return;
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;

        Player original = event.getOriginal();
        Player newPlayer = event.getEntity();
        CompoundTag oldData = original.getPersistentData();

        if (!oldData.m_128471_(FLAG_KEY)) return;

        // Tag type 9 is a list and 10 is a compound, so a missing or differently typed entry
        // leaves the new inventory unloaded while experience is still copied.
        if (oldData.m_128425_(INVENTORY_KEY, 9)) {
            ListTag invTag = oldData.m_128437_(INVENTORY_KEY, 10);
            newPlayer.m_150109_().m_36035_(invTag);
        }

        newPlayer.f_36078_ = oldData.m_128451_(XP_LEVEL_KEY);
        newPlayer.f_36079_ = oldData.m_128451_(XP_TOTAL_KEY);
        newPlayer.f_36080_ = oldData.m_128457_(XP_PROG_KEY);

        // The flag is set on the new player because onRespawn reads the new player's data.
        newPlayer.getPersistentData().m_128379_(FLAG_KEY, true);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.isEndConquered()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(FLAG_KEY)) return;

        // All keys are removed before the level check, so a missing dimension still ends the
        // one-time carry-over, and the player stays at the normal respawn point.
        data.m_128473_(FLAG_KEY);
        data.m_128473_(INVENTORY_KEY);
        data.m_128473_(XP_LEVEL_KEY);
        data.m_128473_(XP_TOTAL_KEY);
        data.m_128473_(XP_PROG_KEY);

        ServerLevel target = player.m_20194_().m_129880_(ModDimensions.BELOWLAND_DIM);
        if (target == null) {
            Belowland.LOGGER.warn("[Belowland] belowland_dim not loaded; leaving Retry-respawning player at vanilla respawn point.");
            return;
        }

        BlockPos spawn = target.m_220360_();
        // The chunk holding the spawn is requested before the teleport; >> 4 turns block
        // coordinates into chunk coordinates, so x = -17 gives chunk -2. The +0.5 centres the
        // player on the block.
        target.m_6325_(spawn.m_123341_() >> 4, spawn.m_123343_() >> 4);
        player.m_8999_(target,
                spawn.m_123341_() + 0.5,
                spawn.m_123342_(),
                spawn.m_123343_() + 0.5,
                player.m_146908_(),
                player.m_146909_());
    }
}
