package com.talvelor.belowland.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists how many times a scary-screenshot probe has fired in this
 * world. Each fire advances the stage, capped at 3.
 */
public final class ScaryScreenshotData extends SavedData {

    private static final String STORAGE_ID = "belowland_scary_screenshot";
    private static final String KEY        = "count";

    private int count = 0;

    public static ScaryScreenshotData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                ScaryScreenshotData::load,
                ScaryScreenshotData::new,
                STORAGE_ID);
    }

    /** Bumps the counter and returns the resulting stage, capped at 3. */
    public int advanceAndGetStage() {
        // The raw count keeps growing past 3; only the returned stage is capped, e.g. a fifth fire
        // still returns 3.
        count++;
        m_77762_();
        return Math.min(count, 3);
    }

    /** Returns the current stage, clamped to 1..3 (never 0). */
    public int currentStage() {
        // Before any fire the count is 0 but the stage reports 1.
        return Math.min(Math.max(count, 1), 3);
    }

    private static ScaryScreenshotData load(CompoundTag tag) {
        ScaryScreenshotData d = new ScaryScreenshotData();
        // A missing key reads as 0, which matches a fresh world.
        d.count = tag.m_128451_(KEY);
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_(KEY, count);
        return tag;
    }
}
