/*
 * Keeps a generated flag and a spawn position as level saved data. setGenerated and reset change
 * both fields and then call m_77762_. m_7176_ writes the flag and three spawn coordinates under
 * four keys, and load rebuilds an instance from those same keys, so any renamed key must change in
 * both methods.
 */
package com.talvelor.belowland.dimension.bedrockmaze;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class BedrockMazeData extends SavedData {

    public static final String NAME = "bedrock_maze_data";

    private boolean generated = false;
    /**
     * Holds the BlockPos.f_121853_ default until setGenerated runs or after reset, and that
     * default is saved and reloaded like any other position.
     */
    private BlockPos spawnPos = BlockPos.f_121853_;

    public boolean isGenerated()    { return generated; }
    public BlockPos getSpawnPos()   { return spawnPos; }

    public void setGenerated(BlockPos spawn) {
        this.generated = true;
        this.spawnPos  = spawn;
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("generated", generated);
        tag.m_128405_("spawnX", spawnPos.m_123341_());
        tag.m_128405_("spawnY", spawnPos.m_123342_());
        tag.m_128405_("spawnZ", spawnPos.m_123343_());
        return tag;
    }

    /** Wipe the flags and mark dirty so the change persists. */
    public void reset() {
        this.generated = false;
        this.spawnPos = BlockPos.f_121853_;
        m_77762_();
    }

    /**
     * Builds a fresh instance, so the tag's values replace both field defaults.
     */
    public static BedrockMazeData load(CompoundTag tag) {
        BedrockMazeData data = new BedrockMazeData();
        data.generated = tag.m_128471_("generated");
        data.spawnPos  = new BlockPos(
                tag.m_128451_("spawnX"),
                tag.m_128451_("spawnY"),
                tag.m_128451_("spawnZ")
        );
        return data;
    }
}
