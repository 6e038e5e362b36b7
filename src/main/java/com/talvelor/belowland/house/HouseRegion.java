package com.talvelor.belowland.house;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;

/**
 * Represents a single "house" claimed by a player.
 *
 * A region is confirmed as a house when the player sleeps in a bed
 * while there are at least {@link #MIN_BLOCKS} tracked placed blocks
 * within the scan radius.
 */
public class HouseRegion {

    /** Minimum placed blocks (near the bed) to count as a real house. */
    public static final int MIN_BLOCKS = 32;

    private final UUID owner;
    private BlockPos center;
    /**
     * LinkedHashSet keeps insertion order so saved block lists round-trip in a stable order.
     */
    private final Set<BlockPos> placedBlocks = new LinkedHashSet<>();
    private final Set<BlockPos> chests       = new LinkedHashSet<>();
    private boolean hasBed = false;
    private boolean confirmed = false;
    /**
     * Only written via touch; the raid rules below do not read it.
     */
    private long lastUpdatedGameTime;

    // ── Raid tracking ─────────────────────────────────────────────────────────
    /** Day when this house was last raided. -1 = never. */
    private long lastRaidedDay = -1L;
    /** Days required between raids on this house. */
    private int  raidCooldownDays = 0;

    public HouseRegion(UUID owner, BlockPos center) {
        this.owner  = owner;
        this.center = center;
    }

    // ── Accessors ────────────────────────────────────────────────────────────

    public UUID    getOwner()   { return owner; }
    public BlockPos getCenter() { return center; }
    public void    setCenter(BlockPos c) { this.center = c; }
    /**
     * Live set; HouseTracker adds and removes positions through it, so callers must mark saved
     * data dirty themselves.
     */
    public Set<BlockPos> getPlacedBlocks() { return placedBlocks; }

    /**
     * Returns the live set; callers such as HouseTracker mutate it directly.
     */
    public Set<BlockPos> getChests()       { return chests; }
    public boolean       hasChest()        { return !chests.isEmpty(); }
    public void          addChest(BlockPos p)    { chests.add(p); }
    public void          removeChest(BlockPos p) { chests.remove(p); }
    public boolean isConfirmed()   { return confirmed; }
    public boolean hasBed()        { return hasBed; }
    public long    getLastUpdatedGameTime() { return lastUpdatedGameTime; }

    public void touch(long gameTime) { this.lastUpdatedGameTime = gameTime; }

    public int size() { return placedBlocks.size(); }

    // ── State transitions ────────────────────────────────────────────────────

    public void registerBed() {
        this.hasBed = true;
    }

    /** Confirm the house (called by sleep check in {@link HouseTracker}). */
    public void forceConfirm() {
        this.confirmed = true;
    }

    // ── Raid cooldown ────────────────────────────────────────────────────────

    /**
     * Marks this house as just raided.
     * @param currentDay  the current day
     * @param cooldownDays how many whole days must pass before it can be raided again
     */
    public void onRaided(long currentDay, int cooldownDays) {
        this.lastRaidedDay    = currentDay;
        this.raidCooldownDays = cooldownDays;
    }

    /**
     * @return true if the house was never raided, or if both hold:
     *         A) At least {@link #MIN_BLOCKS} placed block positions are
     *         currently tracked.
     *         B) The raid cooldown has expired.
     */
    public boolean canBeRaided(long currentDay) {
        if (lastRaidedDay < 0) return true; // never raided before
        // Day difference is inclusive: raided on day 5 with a 2-day cooldown allows raiding again
        // on day 7.
        boolean cooldownExpired = (currentDay - lastRaidedDay) >= raidCooldownDays;
        // Blocks broken after a raid drop the count, so a house must be rebuilt back to MIN_BLOCKS
        // before it qualifies again.
        boolean rebuilt         = placedBlocks.size() >= MIN_BLOCKS;
        return cooldownExpired && rebuilt;
    }

    /** Recompute the center as the arithmetic mean of all positions. */
    public void recomputeCenter() {
        // An empty house keeps its old center, avoiding a division by zero.
        if (placedBlocks.isEmpty()) return;
        // Sums are longs so adding up to many coordinates cannot overflow int.
        long sx = 0, sy = 0, sz = 0;
        for (BlockPos p : placedBlocks) { sx += p.m_123341_(); sy += p.m_123342_(); sz += p.m_123343_(); }
        int n = placedBlocks.size();
        // Integer division truncates toward zero, so negative means round up: e.g. -3 / 2 gives
        // -1, not -2.
        this.center = new BlockPos((int)(sx / n), (int)(sy / n), (int)(sz / n));
    }

    // ── NBT serialization ────────────────────────────────────────────────────

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("owner", owner);
        tag.m_128405_("cx", center.m_123341_());
        tag.m_128405_("cy", center.m_123342_());
        tag.m_128405_("cz", center.m_123343_());
        tag.m_128379_("hasBed", hasBed);
        tag.m_128379_("confirmed", confirmed);
        tag.m_128356_("lastUpdated", lastUpdatedGameTime);
        tag.m_128356_("lastRaidedDay", lastRaidedDay);
        tag.m_128405_("raidCooldownDays", raidCooldownDays);

        ListTag blocks = new ListTag();
        // Positions are packed into single longs, matching the BlockPos long decoding in load.
        for (BlockPos p : placedBlocks) blocks.add(LongTag.m_128882_(p.m_121878_()));
        tag.m_128365_("blocks", blocks);

        ListTag chestList = new ListTag();
        for (BlockPos p : chests) chestList.add(LongTag.m_128882_(p.m_121878_()));
        tag.m_128365_("chests", chestList);
        return tag;
    }

    public static HouseRegion load(CompoundTag tag) {
        UUID owner = tag.m_128342_("owner");
        BlockPos center = new BlockPos(tag.m_128451_("cx"), tag.m_128451_("cy"), tag.m_128451_("cz"));
        HouseRegion r = new HouseRegion(owner, center);
        r.hasBed              = tag.m_128471_("hasBed");
        r.confirmed           = tag.m_128471_("confirmed");
        r.lastUpdatedGameTime = tag.m_128454_("lastUpdated");
        // A tag written without this key reads 0, not -1, so such a house counts as raided on day
        // 0.
        r.lastRaidedDay       = tag.m_128454_("lastRaidedDay");
        r.raidCooldownDays    = tag.m_128451_("raidCooldownDays");

        // Type 4 is the NBT long tag id; entries of any other type are not returned.
        ListTag blocks = tag.m_128437_("blocks", 4);
        for (int i = 0; i < blocks.size(); i++)
            r.placedBlocks.add(BlockPos.m_122022_(((LongTag) blocks.get(i)).m_7046_()));

        ListTag chestList = tag.m_128437_("chests", 4);
        for (int i = 0; i < chestList.size(); i++)
            r.chests.add(BlockPos.m_122022_(((LongTag) chestList.get(i)).m_7046_()));
        return r;
    }
}
