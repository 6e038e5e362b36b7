package com.talvelor.belowland.dimension.oakhallways;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists Oakhallways state in the level's data storage.
 *
 * Holds flags and positions that must survive server restarts.
 */
public class OakhallwaysData extends SavedData {

    /**
     * Must match the key passed to the data storage lookup in the progression handler, or the two
     * would read different saved records.
     */
    public static final String NAME = "oakhallways_data";

    private boolean generated = false;
    /**
     * Defaults to the block origin until setGenerated records a real spawn.
     */
    private BlockPos spawnPos = BlockPos.f_121853_;

    // Kolossos chamber placement spawn.
    private boolean kolossosSpawned      = false;
    /** Set true once the one-shot scare has fired. */
    private boolean kolossosScareDone    = false;

    // ── Engaged-encounter state ───────────────────────────────────────────────
    /** Game tick at which the flaming bow first appeared in a player's inventory. -1 = not yet. */
    private long    bowAcquiredGameTime  = -1L;
    /** Set true once the engaged Kolossos has been spawned. */
    private boolean kolossosEngagedSpawned = false;
    /** Set true once Kolossos has been defeated. */
    private boolean kolossosDefeated     = false;
    /**
     * World position of the scare spawn.  Origin = not yet placed.
     */
    private BlockPos scareSpawnPos       = BlockPos.f_121853_;
    /**
     * The packed chunk position force-loaded for the engaged Kolossos fight,
     * or the invalid chunk position when none.
     */
    private long    kolossosForcedChunk  = ChunkPos.f_45577_;

    public boolean  isGenerated()      { return generated; }
    public BlockPos getSpawnPos()      { return spawnPos; }

    /**
     * Records the spawn and the generated flag together so a save never holds one without the
     * other.
     */
    public void setGenerated(BlockPos spawn) {
        this.generated = true;
        this.spawnPos  = spawn;
        // Every setter marks the data dirty; a field changed without this call is not written back
        // on the next save.
        m_77762_();
    }

    public boolean isKolossosSpawned() { return kolossosSpawned; }
    public void    setKolossosSpawned(boolean v) { this.kolossosSpawned = v; m_77762_(); }

    public boolean isKolossosScareDone() { return kolossosScareDone; }
    public void    setKolossosScareDone(boolean v) { this.kolossosScareDone = v; m_77762_(); }

    // ── Engaged-encounter accessors ───────────────────────────────────────────

    /** Game tick when the bow was first seen, or -1 if not yet detected. */
    public long    getBowAcquiredGameTime()      { return bowAcquiredGameTime; }
    public void    setBowAcquiredGameTime(long v) { this.bowAcquiredGameTime = v; m_77762_(); }

    public boolean isKolossosEngagedSpawned()    { return kolossosEngagedSpawned; }
    public void    setKolossosEngagedSpawned(boolean v) { this.kolossosEngagedSpawned = v; m_77762_(); }

    public boolean isKolossosDefeated()          { return kolossosDefeated; }
    public void    setKolossosDefeated(boolean v) {
        this.kolossosDefeated = v;
        m_77762_();
    }

    public BlockPos getScareSpawnPos()           { return scareSpawnPos; }
    public void     setScareSpawnPos(BlockPos p)  { this.scareSpawnPos = p; m_77762_(); }

    /** Packed chunk position that is force-loaded for the fight, or the invalid chunk position when none. */
    public long getKolossosForcedChunk()         { return kolossosForcedChunk; }
    public void setKolossosForcedChunk(long v)   { this.kolossosForcedChunk = v; m_77762_(); }

    /** Resets all state to its defaults. */
    public void reset() {
        // Each default here must match the field initialiser and the fallback in load, so a reset
        // and a fresh record behave alike.
        this.generated            = false;
        this.spawnPos             = BlockPos.f_121853_;
        this.kolossosSpawned      = false;
        this.kolossosScareDone    = false;
        this.bowAcquiredGameTime  = -1L;
        this.kolossosEngagedSpawned = false;
        this.kolossosDefeated     = false;
        this.scareSpawnPos        = BlockPos.f_121853_;
        this.kolossosForcedChunk  = ChunkPos.f_45577_;
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each key written here must be read back under the same name in load; a renamed key
        // silently loads as its default.
        tag.m_128379_("generated", generated);
        tag.m_128405_("spawnX", spawnPos.m_123341_());
        tag.m_128405_("spawnY", spawnPos.m_123342_());
        tag.m_128405_("spawnZ", spawnPos.m_123343_());
        tag.m_128379_("kolossosSpawned",        kolossosSpawned);
        tag.m_128379_("kolossosScareDone",      kolossosScareDone);
        tag.m_128356_("bowAcquiredGameTime",    bowAcquiredGameTime);
        tag.m_128379_("kolossosEngagedSpawned", kolossosEngagedSpawned);
        tag.m_128379_("kolossosDefeated",       kolossosDefeated);
        tag.m_128405_("scareX", scareSpawnPos.m_123341_());
        tag.m_128405_("scareY", scareSpawnPos.m_123342_());
        tag.m_128405_("scareZ", scareSpawnPos.m_123343_());
        tag.m_128356_("kolossosForcedChunk",    kolossosForcedChunk);
        return tag;
    }

    /**
     * Keys missing from an older save fall back to false, zero or the defaults below instead of
     * failing.
     */
    public static OakhallwaysData load(CompoundTag tag) {
        OakhallwaysData data = new OakhallwaysData();
        data.generated = tag.m_128471_("generated");
        data.spawnPos  = new BlockPos(
                tag.m_128451_("spawnX"), tag.m_128451_("spawnY"), tag.m_128451_("spawnZ"));
        data.kolossosSpawned      = tag.m_128471_("kolossosSpawned");
        data.kolossosScareDone    = tag.m_128471_("kolossosScareDone");
        // Checked for presence because a missing long would read as 0, which looks like a real
        // tick rather than "not yet".
        data.bowAcquiredGameTime  = tag.m_128441_("bowAcquiredGameTime")
                ? tag.m_128454_("bowAcquiredGameTime") : -1L;
        data.kolossosEngagedSpawned = tag.m_128471_("kolossosEngagedSpawned");
        data.kolossosDefeated       = tag.m_128471_("kolossosDefeated");
        // A save without the scare keys loads as the block origin, which the field comment treats
        // as not yet placed.
        data.scareSpawnPos        = new BlockPos(
                tag.m_128451_("scareX"), tag.m_128451_("scareY"), tag.m_128451_("scareZ"));
        // Same presence check: a missing key must load as the invalid chunk position, not packed
        // chunk 0,0.
        data.kolossosForcedChunk  = tag.m_128441_("kolossosForcedChunk")
                ? tag.m_128454_("kolossosForcedChunk") : ChunkPos.f_45577_;
        return data;
    }
}
