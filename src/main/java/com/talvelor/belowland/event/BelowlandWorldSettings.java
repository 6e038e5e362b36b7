package com.talvelor.belowland.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists Belowland world settings in the overworld's saved data.
 */
public class BelowlandWorldSettings extends SavedData {

    /**
     * Key under which the settings are stored in the overworld data storage.
     */
    private static final String NAME = "belowland_world_settings";

    /**
     * Value copied into the settings when they are first created for a world.
     */
    public static boolean pendingPaceAggressive = false;

    /**
     * Whether the aggressive pace is enabled for this world.
     */
    public boolean paceAggressive = false;

    public static BelowlandWorldSettings get(ServerLevel level) {
        // Always stored on the overworld, so every dimension sees the same settings instance.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                BelowlandWorldSettings::load,
                BelowlandWorldSettings::createFromPending,
                NAME
        );
    }

    private static BelowlandWorldSettings createFromPending() {
        BelowlandWorldSettings d = new BelowlandWorldSettings();
        // Only a world with no saved settings takes the pending value; loaded worlds ignore it.
        d.paceAggressive = pendingPaceAggressive;
        d.m_77762_(); // immediately mark dirty so it saves on next world save
        // Clearing after use stops the value leaking into the next world created in this session.
        resetPending();
        return d;
    }

    /** Resets the pending value to its default. */
    public static void resetPending() {
        pendingPaceAggressive = false;
    }

    public static BelowlandWorldSettings load(CompoundTag tag) {
        BelowlandWorldSettings d = new BelowlandWorldSettings();
        // A missing key reads as false, so older saves default to the normal pace.
        d.paceAggressive = tag.m_128471_("paceAggressive");
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("paceAggressive", paceAggressive);
        return tag;
    }
}
