package com.talvelor.belowland.dimension.ladder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistent progression for the ladder tower: which segment index we've reached in the
 *  column, when to turn/rest next, the rotation state and the entry game time (exit timing). */
public class LadderData extends SavedData {

    /**
     * Save-file key; changing it orphans existing progress.
     */
    public static final String NAME = "ladder_data";

    public int nextIndex = 0;
    public int nextBaseY = LadderTower.START_BASE_Y;   // start of the next segment (segments stack upward)
    public boolean rotated = false;                    // whether the upper region is rotated 180°
    /**
     * MAX_VALUE means "not scheduled"; beginRun sets real thresholds once the start segment is
     * placed.
     */
    public int nextTurnAtY = Integer.MAX_VALUE;
    public int nextRestAtY = Integer.MAX_VALUE;
    public long entryGameTime = 0L;                    // game time when the run began (exit timing)
    public boolean exitPlaced = false;
    public boolean milestone100 = false;               // liquid starts rising
    public boolean milestone400 = false;               // melting guys start spawning
    /**
     * Stays at MAX_VALUE until the 400-block milestone arms it, so no spawn fires before then.
     */
    public int nextMeltingGuyAtClimb = Integer.MAX_VALUE;
    public int southPlaced = 0;                        // counts south segments (alternates the lever shift)

    public static LadderData get(ServerLevel level) {
        // Loads the saved state from this level's storage, or creates a fresh instance with
        // default values if none exists.
        return level.m_8895_().m_164861_(LadderData::load, LadderData::new, NAME);
    }

    /**
     * Every field written here must also be read in load, or its value resets on restart.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("nextIndex", nextIndex);
        tag.m_128405_("nextBaseY", nextBaseY);
        tag.m_128379_("rotated", rotated);
        tag.m_128405_("nextTurnAtY", nextTurnAtY);
        tag.m_128405_("nextRestAtY", nextRestAtY);
        tag.m_128356_("entryGameTime", entryGameTime);
        tag.m_128379_("exitPlaced", exitPlaced);
        tag.m_128379_("milestone100", milestone100);
        tag.m_128379_("milestone400", milestone400);
        tag.m_128405_("nextMeltingGuyAtClimb", nextMeltingGuyAtClimb);
        tag.m_128405_("southPlaced", southPlaced);
        return tag;
    }

    public static LadderData load(CompoundTag tag) {
        LadderData d = new LadderData();
        d.nextIndex = tag.m_128451_("nextIndex");
        // Int fields whose default is not zero are read with a presence check, because a missing
        // key would read back as 0 instead of the intended default.
        d.nextBaseY = tag.m_128441_("nextBaseY") ? tag.m_128451_("nextBaseY") : LadderTower.START_BASE_Y;
        d.rotated = tag.m_128471_("rotated");
        d.nextTurnAtY = tag.m_128441_("nextTurnAtY") ? tag.m_128451_("nextTurnAtY") : Integer.MAX_VALUE;
        d.nextRestAtY = tag.m_128441_("nextRestAtY") ? tag.m_128451_("nextRestAtY") : Integer.MAX_VALUE;
        d.entryGameTime = tag.m_128454_("entryGameTime");
        d.exitPlaced = tag.m_128471_("exitPlaced");
        d.milestone100 = tag.m_128471_("milestone100");
        d.milestone400 = tag.m_128471_("milestone400");
        d.nextMeltingGuyAtClimb = tag.m_128441_("nextMeltingGuyAtClimb") ? tag.m_128451_("nextMeltingGuyAtClimb") : Integer.MAX_VALUE;
        d.southPlaced = tag.m_128451_("southPlaced");
        return d;
    }
}
