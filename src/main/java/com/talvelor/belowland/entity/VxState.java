package com.talvelor.belowland.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent server-side state for the Vx lore arc. Lives in the world save
 * (stored in the level's data storage) so it survives reboots.
 *
 * <p>See {@link VxEntity} (markDialogueShown) for where
 * {@link #dialogueShown} is flipped to {@code true}.
 */
public class VxState extends SavedData {

    /** True once the dialogue (all lines plus the silent linger) has
     *  completed in this world. */
    public boolean dialogueShown = false;

    /**
     * The key here must match the one read in load, or the flag resets to false.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("dialogueShown", dialogueShown);
        return tag;
    }

    public static VxState load(CompoundTag tag) {
        VxState s = new VxState();
        // A missing key reads as false, so older saves start with the dialogue unseen.
        s.dialogueShown = tag.m_128471_("dialogueShown");
        return s;
    }

    /** Fetch-or-create on the given level's data storage. Every mutator must
     *  call {@link net.minecraft.world.level.saveddata.SavedData#m_77762_()}
     *  to mark the storage dirty so it flushes to disk. */
    public static VxState get(ServerLevel level) {
        // The storage name is the save-file key; renaming it loses existing flags. Creates a fresh
        // false state if none exists.
        return level.m_8895_().m_164861_(VxState::load, VxState::new, "belowland_vx");
    }
}
