// Stand-in for Minecraft 1.20.1: IntTag, an int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int v;
    private IntTag(int v) { this.v = v; }
    /**
     * Makes a new object per call, while vanilla caches small values.
     */
    public static IntTag m_128679_(int v) { return new IntTag(v); }
    @Override public Number m_8103_() { return v; }
    @Override public byte m_7060_() { return 3; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(v); }
    @Override public String toString() { return v + ""; }
}
