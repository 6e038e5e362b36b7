package com.talvelor.belowland.house;

import com.talvelor.belowland.Belowland;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Tracks the blocks placed by each player and automatically confirms
 * "house" regions when a player sleeps in a bed.
 *
 * A house is confirmed only when:
 *  <ul>
 *    <li>The player tries to sleep in a bed</li>
 *    <li>There are ≥ {@link #MIN_BLOCKS} placed blocks within
 *        {@link #DETECT_HALF} blocks (horizontal) and {@link #DETECT_Y}
 *        blocks (vertical) of the bed</li>
 *  </ul>
 *
 * Confirmed houses are persisted via {@link HouseSavedData} and
 * re-loaded whenever the player logs back in.
 *
 * Balance tuning:
 *  - {@link #DETECT_HALF} / {@link #DETECT_Y} — scan radius
 *  - {@link #MIN_BLOCKS} — minimum structure size to count as a house
 */
public class HouseTracker {

    // ── Tuning constants ─────────────────────────────────────────────────────

    /** Horizontal half-side of the detection cube around the bed. */
    private static final int DETECT_HALF = 32;
    /** Vertical half-side of the detection cube around the bed. */
    private static final int DETECT_Y    = 32;
    /** Minimum tracked blocks near the bed to confirm a house. */
    private static final int MIN_BLOCKS  = HouseRegion.MIN_BLOCKS;
    /** Max tracked positions per player (sliding window). */
    private static final int MAX_TRACKED = 1024;

    // ── Per-player temporary state ───────────────────────────────────────────

    /** All block positions placed by each player during the current session. */
    private static final Map<UUID, LinkedHashSet<BlockPos>> PLACED = new HashMap<>();

    // ── Find nearest confirmed house to a position ───────────────────────────
    /**
     * Returns the confirmed {@link HouseRegion} of the given player whose
     * centre is closest to {@code pos}, within {@code maxDistance} blocks.
     * Returns {@code null} if no house qualifies.
     */
    public static HouseRegion findNearestConfirmedHouse(UUID playerId, BlockPos pos,
                                                        double maxDistance) {
        // Distances are compared squared to avoid a square root; maxDistance 10 allows squared
        // distance up to 100.
        double bestSq = maxDistance * maxDistance;
        HouseRegion best = null;
        for (HouseRegion h : getHouses(playerId)) {
            if (!h.isConfirmed()) continue;
            double d = h.getCenter().m_123331_(pos);
            // Tightening bestSq on each match leaves the closest house; ties keep the later one.
            if (d <= bestSq) { bestSq = d; best = h; }
        }
        return best;
    }

    /**
     * Returns an attackable house of the given player near {@code pos},
     * respecting the raid cooldown window.
     *
     * A previously raided house can be raided again only if:
     *  A) it has been rebuilt to at least {@link #MIN_BLOCKS} placed positions
     *     (tracked via {@link HouseRegion#canBeRaided}),
     *  B) at least {@code raidCooldownDays} days have passed since the last raid.
     */
    public static HouseRegion findRaidableHouse(UUID playerId, BlockPos pos,
                                                double maxDistance,
                                                long currentDay) {
        double bestSq = maxDistance * maxDistance;
        HouseRegion best = null;
        for (HouseRegion h : getHouses(playerId)) {
            if (!h.isConfirmed()) continue;
            if (!h.canBeRaided(currentDay)) continue;
            double d = h.getCenter().m_123331_(pos);
            if (d <= bestSq) { bestSq = d; best = h; }
        }
        return best;
    }

    public static List<HouseRegion> getHouses(UUID playerId) {
        // Before login this creates a fresh list not tied to saved data, which onPlayerSleep
        // handles by mirroring.
        return SYNCED_HOUSES.computeIfAbsent(playerId, k -> new ArrayList<>());
    }

    /** In-memory view of each online player's houses, loaded from HouseSavedData on login. */
    private static final Map<UUID, List<HouseRegion>> SYNCED_HOUSES = new HashMap<>();

    // ── Event handlers ───────────────────────────────────────────────────────

    @SubscribeEvent
    public void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        Entity placer = event.getEntity();
        if (!(placer instanceof ServerPlayer player)) return;

        UUID    id  = player.m_20148_();
        // Copied to an immutable position so the stored key cannot change if the event's position
        // is a mutable instance.
        BlockPos pos = event.getPos().m_7949_();

        // Always record the placed block
        LinkedHashSet<BlockPos> set =
            PLACED.computeIfAbsent(id, k -> new LinkedHashSet<>());
        set.add(pos);
        // The set drops its oldest entry beyond 1024, so only the most recent placements count
        // toward a new house.
        if (set.size() > MAX_TRACKED) set.remove(set.iterator().next()); // drop oldest

        // Auto-update any confirmed house whose area covers this position
        boolean isChest = event.getPlacedBlock().m_60734_() instanceof ChestBlock;
        boolean added = false;
        // A block near several confirmed houses is added to each of them.
        for (HouseRegion h : getHouses(player.m_20148_())) {
            if (!h.isConfirmed()) continue;
            if (inHouseArea(h.getCenter(), pos)) {
                added |= h.getPlacedBlocks().add(pos);
                if (isChest) h.addChest(pos);
            }
        }
        // Chest placements and block additions to confirmed houses mark data dirty.
        if (added || isChest) {
            HouseSavedData.get(player.m_284548_()).m_77762_();
        }
    }

    private static boolean inHouseArea(BlockPos center, BlockPos pos) {
        return Math.abs(pos.m_123341_() - center.m_123341_()) <= DETECT_HALF
                && Math.abs(pos.m_123343_() - center.m_123343_()) <= DETECT_HALF
                && Math.abs(pos.m_123342_() - center.m_123342_()) <= DETECT_Y;
    }

    @SubscribeEvent
    public void onBlockBroken(BlockEvent.BreakEvent event) {
        // Client-side breaks are ignored so tracking only changes on the server.
        if (event.getLevel().m_5776_()) return;
        if (PLACED.isEmpty() && SYNCED_HOUSES.isEmpty()) return;
        BlockPos pos = event.getPos();

        // Remove from placed-blocks tracking
        for (LinkedHashSet<BlockPos> set : PLACED.values()) set.remove(pos);

        // Remove from confirmed houses, both from the placed blocks and the chests set
        boolean changed = false;
        for (List<HouseRegion> list : SYNCED_HOUSES.values())
            for (HouseRegion h : list) {
                changed |= h.getPlacedBlocks().remove(pos);
                changed |= h.getChests().remove(pos);
            }
        if (changed && event.getLevel() instanceof ServerLevel sl)
            HouseSavedData.get(sl).m_77762_();
    }

    @SubscribeEvent
    public void onPlayerSleep(PlayerSleepInBedEvent event) {
        Player p = event.getEntity();
        if (p.m_9236_().f_46443_) return;
        if (!(p instanceof ServerPlayer sp)) return;

        BlockPos bed = event.getPos();
        if (bed == null) return;

        // Only interested in standard beds
        if (!(p.m_9236_().m_8055_(bed).m_60734_() instanceof BedBlock)) return;

        UUID id = p.m_20148_();
        ServerLevel level = sp.m_284548_();

        // Count placed blocks near the bed
        Set<BlockPos> placed = PLACED.getOrDefault(id, new LinkedHashSet<>());
        List<BlockPos> nearby = new ArrayList<>();
        List<BlockPos> chests = new ArrayList<>();
        for (BlockPos pos : placed) {
            if (inHouseArea(bed, pos)) {
                nearby.add(pos);
                // Chest status is read from the world now, not from placement time, so replaced
                // blocks are classified correctly.
                if (level.m_8055_(pos).m_60734_() instanceof ChestBlock)
                    chests.add(pos);
            }
        }

        if (nearby.size() < MIN_BLOCKS) {
            Belowland.LOGGER.debug("[Belowland] {} slept but only {} placed blocks near bed (need {}).",
                p.m_7755_().getString(), nearby.size(), MIN_BLOCKS);
            return;
        }

        // Don't duplicate if a house already exists near this bed
        List<HouseRegion> houses = getHouses(id);
        // Squared distance 4.0 means a confirmed house centered within 2 blocks of this bed blocks
        // a duplicate.
        boolean alreadyExists = houses.stream()
            .anyMatch(h -> h.isConfirmed() &&
                           h.getCenter().m_123331_(bed) <= 4.0);
        if (alreadyExists) return;

        // Build and confirm new house
        HouseRegion house = new HouseRegion(id, bed);
        house.registerBed();
        house.getPlacedBlocks().addAll(nearby);
        house.getChests().addAll(chests);
        house.forceConfirm();

        houses.add(house);
        // Mirror to persistent storage (after login both are the same list)
        List<HouseRegion> persisted = HouseSavedData.get(level).getHouses(id);
        // After login SYNCED_HOUSES holds the saved list itself, so adding again would store the
        // house twice.
        if (persisted != houses) persisted.add(house);
        HouseSavedData.get(level).m_77762_();

        Belowland.LOGGER.info("[Belowland] House confirmed for {} at {} ({} blocks).",
            p.m_7755_().getString(), bed.m_123344_(), nearby.size());
    }

    // ── Load / flush on login/logout ─────────────────────────────────────────

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ServerLevel level = sp.m_284548_();
        UUID id = sp.m_20148_();
        List<HouseRegion> saved = HouseSavedData.get(level).getHouses(id);
        // Shares the saved list instance so later in-memory changes reach the saved data.
        SYNCED_HOUSES.put(id, saved);
        Belowland.LOGGER.debug("[Belowland] Loaded {} house(s) for {}.",
            saved.size(), sp.m_7755_().getString());
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        // Unconfirmed placements are discarded on logout, so building toward a house must finish
        // within one session.
        PLACED.remove(id);
        SYNCED_HOUSES.remove(id);
    }
}
