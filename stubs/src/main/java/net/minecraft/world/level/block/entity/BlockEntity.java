// Stand-in for Minecraft 1.20.1: BlockEntity, only the members Belowland calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Data attached to one block position; the chunk keeps it, loads and saves it. */
public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public Level m_58904_() { return f_58857_; }
    public void setLevelInternal(Level level) { this.f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public void m_155250_(BlockState state) { this.blockState = state; }
    public BlockEntityType<?> m_58903_() { return type; }

    /**
     * Only sets a flag. Minecraft also marks the chunk as needing a save.
     */
    public void m_6596_() { this.changed = true; }
    /** Host-internal: whether m_6596_ was called since the last clear (saving clears it). */
    public boolean changedInternal() { return changed; }

    public void m_7651_() { this.f_58859_ = true; }
    public boolean m_58901_() { return f_58859_; }

    public void m_142466_(CompoundTag tag) {}

    protected void m_183515_(CompoundTag tag) {}

    /** The entity's own data, without id or position. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        changed = false;
        return tag;
    }

    /** Own data plus type id and x/y/z (the chunk's format). */
    public CompoundTag m_187480_() {
        CompoundTag tag = m_187482_();
        net.minecraft.resources.ResourceLocation id = BlockEntityType.m_58954_(type);
        // An unregistered type leaves out "id" here, where Minecraft throws.
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }
}
