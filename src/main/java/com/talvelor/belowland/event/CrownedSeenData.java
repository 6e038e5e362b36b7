package com.talvelor.belowland.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks whether the Crowned has been seen.
 *
 * Call {@link #markSeen()} to set the flag permanently and {@link #hasSeen()}
 * to read it.
 *
 * The value is stored in the overworld's data storage so it is global across
 * all levels, regardless of which level the lookup came from.
 */
public class CrownedSeenData extends SavedData {

    private static final String KEY = "belowland_crowned_seen";

    private boolean seen = false;

    private CrownedSeenData() {}

    // ── Retrieval ────────────────────────────────────────────────────────────

    public static CrownedSeenData get(ServerLevel level) {
        // Always resolves through the server's overworld storage, so a call from any dimension
        // reads and writes the same single instance under KEY.
        return level.m_7654_().m_129783_()
                .m_8895_()
                .m_164861_(
                        CrownedSeenData::load,
                        CrownedSeenData::new,
                        KEY
                );
    }

    public boolean hasSeen() {
        return seen;
    }

    public void markSeen() {
        if (!seen) {
            seen = true;
            // Marking dirty only on the first transition keeps repeat calls from forcing a
            // needless save; once true, the flag is never cleared by this class.
            m_77762_();
        }
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    private static CrownedSeenData load(CompoundTag tag) {
        CrownedSeenData data = new CrownedSeenData();
        // A tag without "seen" reads as false, so older saves start as not yet seen.
        data.seen = tag.m_128471_("seen");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("seen", seen);
        return tag;
    }
}
