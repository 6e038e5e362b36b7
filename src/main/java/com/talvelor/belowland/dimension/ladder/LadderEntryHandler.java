/*
 * Enforces ladder-dimension rules through Forge event handlers and drives the climb from the
 * server tick. Arrival in the dimension is handed to ModDimensions.enterLadder. Inside the
 * dimension, breaking blocks, player placement and using boats, spawn eggs or buckets are
 * cancelled, and a warning goes out at most once per cooldown per player, tracked in a static map
 * cleared on logout. At the end of each server tick the saved LadderData is loaded, milestones are
 * checked for each player, and LadderTower.tick receives the highest player's Y so the tower keeps
 * growing ahead of the climb.
 */
package com.talvelor.belowland.dimension.ladder;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.MeltingGuySpawner;
import com.talvelor.belowland.liquid.RisingLiquid;
import com.talvelor.belowland.network.CinematicMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ladder-tower dimension rules: breaking, placing and using certain items are blocked with a
 * rules warning. Also drives the climb milestones and keeps the tower growing.
 */
@Mod.EventBusSubscriber(modid = "belowland")
public final class LadderEntryHandler {

    private static final String RULE_WARNING =
            "I feel like if I disobey this place's rules, I won't be able to see light again.";
    /**
     * warn skips while now - last < 40; e.g. a warning at game time 1000 suppresses repeats
     * through 1039, and the next is sent at 1040.
     */
    private static final int RULE_WARNING_COOLDOWN_TICKS = 40;
    /**
     * Maps a player's UUID to the game time of the last warning actually sent; onLogout removes
     * the entry.
     */
    private static final Map<UUID, Long> lastWarned = new HashMap<>();

    /** Blocks climbed between two melting guy spawns. */
    private static final int MELTING_GUY_INTERVAL = 88;

    private LadderEntryHandler() {}

    // ----- Entry -----

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!event.getTo().equals(ModDimensions.LADDER_DIM)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only arrivals into LADDER_DIM by server-side players reach this call; every other
        // dimension change is ignored.
        ModDimensions.enterLadder(player);
    }

    // guard rails: restrict block interaction inside the ladder realm
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!inLadder(event.getLevel())) return;
        // Every break in the dimension is cancelled, whoever causes it; the warning goes only to a
        // ServerPlayer.
        event.setCanceled(true);
        if (event.getPlayer() instanceof ServerPlayer player) warn(player);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!inLadder(event.getLevel())) return;
        // Placements by non-player entities are left alone; only players are blocked.
        if (!(event.getEntity() instanceof Player)) return;
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer player) warn(player);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!inLadder(player.m_9236_())) return;

        Item item = event.getItemStack().m_41720_();
        // Items outside isRestrictedItem pass through untouched.
        if (!isRestrictedItem(item)) return;

        event.setCanceled(true);
        // The cancelled use still reports SUCCESS as its interaction result instead of the
        // default.
        event.setCancellationResult(InteractionResult.SUCCESS);
        warn(player);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Mirrors onRightClickItem for clicks aimed at a block, so the restricted items are caught
        // whether or not a block is targeted.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!inLadder(player.m_9236_())) return;

        Item item = event.getItemStack().m_41720_();
        if (!isRestrictedItem(item)) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        warn(player);
    }

    private static boolean isRestrictedItem(Item item) {
        // Tests by item class, so subclasses of these four types are restricted too.
        return item instanceof BoatItem
                || item instanceof SpawnEggItem
                || item instanceof BucketItem
                || item instanceof SolidBucketItem;
    }

    private static void warn(ServerPlayer player) {
        long now = player.m_284548_().m_46467_();
        Long last = lastWarned.get(player.m_20148_());
        // last is null when this player has not been warned since login.
        if (last != null && now - last < RULE_WARNING_COOLDOWN_TICKS) return;
        lastWarned.put(player.m_20148_(), now);
        CinematicMessages.send(player, RULE_WARNING);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        lastWarned.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so the body executes once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        ServerLevel level = event.getServer().m_129880_(ModDimensions.LADDER_DIM);
        if (level == null) return;
        List<ServerPlayer> players = level.m_6907_();
        // With nobody in the dimension, neither milestones nor tower growth advance this tick.
        if (players.isEmpty()) return;

        LadderData data = LadderData.get(level);
        // Starting at negative infinity lets the first player's value win; since the list is
        // non-empty, maxY ends finite.
        double maxY = Double.NEGATIVE_INFINITY;
        for (ServerPlayer p : players) {
            maxY = Math.max(maxY, p.m_20186_());
            checkMilestones(level, p, data);
        }
        // keep the tower extending ahead of the highest player and handle the exit timer
        LadderTower.tick(level, data, maxY);
    }

    /** Milestones driven by how far the player has climbed above the tower base. */
    private static void checkMilestones(ServerLevel level, ServerPlayer p, LadderData data) {
        // The cast truncates toward zero; e.g. a value of -1929.7 gives -1929.7 - (-2030) = 100.3,
        // so climbed is 100 and the first milestone fires.
        int climbed = (int) (p.m_20186_() - LadderTower.START_BASE_Y);

        // The flag lives in the shared LadderData, so this fires once per run, and the three
        // messages reach only the player who crossed 100 first.
        if (!data.milestone100 && climbed >= 100) {
            data.milestone100 = true;
            data.m_77762_();
            // rising liquid starts just below the tower base
            RisingLiquid.start(level, LadderTower.START_BASE_Y - 10, LadderTower.LIQUID_RATE);
            // tutorial: the something-below warning, then sprint-to-climb, then edge-jump hints
            com.talvelor.belowland.network.CinematicMessages.sendOnce(p, "ladder_below_warning",
                    "Theres something coming from below. I can't stop climbing.");
            com.talvelor.belowland.network.CinematicMessages.sendOnce(p, "ladder_sprint_hint",
                    "SPRINT while climbing the ladders to climb faster.");
            com.talvelor.belowland.network.CinematicMessages.sendOnce(p, "ladder_edgejump_hint",
                    "I can jump on the edge of blocks while SPRINTING to lunge forward.");
        }

        if (climbed >= 400) {
            if (!data.milestone400) {
                data.milestone400 = true;
                // Seeding the threshold with 400 makes the first spawn happen in this same call,
                // since climbed is already at least 400.
                data.nextMeltingGuyAtClimb = 400;
                data.m_77762_();
            }
            // Worked example: climbed 400 spawns and sets the next to 488; a player reaching 490
            // spawns again and sets 578. The threshold is shared by all players, so whoever
            // reaches it first moves it.
            if (climbed >= data.nextMeltingGuyAtClimb) {
                spawnMeltingGuy(level, p);
                data.nextMeltingGuyAtClimb = climbed + MELTING_GUY_INTERVAL;
                data.m_77762_();
            }
        }
    }

    private static void spawnMeltingGuy(ServerLevel level, ServerPlayer p) {
        // appear on a random side of the column (east or west)
        boolean east = level.f_46441_.m_188499_();
        // Coordinates are fixed to the tower column, not to the player: x is 9.5 or 1.5 and z
        // stays in the 3 to 7 band; only y follows the player.
        double wx = east ? 9.5 : 1.5;
        double wz = 3 + level.f_46441_.m_188500_() * 4;                // z band 3–7
        double wy = p.m_20186_() + 4;                                  // start above so it falls
        // Yaw 90 for the east spawn and 270 for the west one, so each faces the column from its
        // own side.
        float yaw = east ? 90f : 270f;                                 // face inward / toward player
        MeltingGuySpawner.spawn(level, wx, wy, wz, yaw);
    }

    private static boolean inLadder(LevelAccessor lvl) {
        // A LevelAccessor that is not a Level counts as outside the ladder, so the rules do not
        // apply to it.
        return lvl instanceof Level l && l.m_46472_().equals(ModDimensions.LADDER_DIM);
    }
}
