// Stand-in for Minecraft 1.20.1: LongTag, a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long v;
    private LongTag(long v) { this.v = v; }
    /**
     * Makes a new object per call, while vanilla caches small values.
     */
    public static LongTag m_128882_(long v) { return new LongTag(v); }
    @Override public Number m_8103_() { return v; }
    @Override public byte m_7060_() { return 4; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(v); }
    @Override public String toString() { return v + "L"; }
}
