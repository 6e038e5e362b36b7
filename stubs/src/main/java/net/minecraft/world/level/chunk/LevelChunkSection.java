// Stand-in for Minecraft 1.20.1: LevelChunkSection, a 16x16x16 block of states (null = air).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.function.Predicate;

public class LevelChunkSection {
    private BlockState[] states;
    private int nonAir;

    public BlockState m_62982_(int x, int y, int z) {
        BlockState s = states == null ? null : states[idx(x, y, z)];
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    /** Sets a state at section-local coordinates and gives back the old one. */
    public BlockState setInternal(int x, int y, int z, BlockState state) {
        int i = idx(x, y, z);
        // Any air state, cave or void air included, is stored as null and reads back as plain air;
        // Minecraft's section keeps the exact state.
        BlockState put = state == null || state.m_60795_() ? null : state;
        if (states == null) {
            if (put == null) return Blocks.f_50016_.m_49966_();
            states = new BlockState[4096];
        }
        BlockState old = states[i];
        states[i] = put;
        if (old == null && put != null) nonAir++;
        else if (old != null && put == null) nonAir--;
        return old == null ? Blocks.f_50016_.m_49966_() : old;
    }

    public boolean m_188008_() { return nonAir == 0; }

    public boolean m_63002_(Predicate<BlockState> test) {
        if (nonAir < 4096 && test.test(Blocks.f_50016_.m_49966_())) return true;
        if (states != null) for (BlockState s : states) if (s != null && test.test(s)) return true;
        return false;
    }

    private static int idx(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }
}
