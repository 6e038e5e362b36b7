// Stand-in for Minecraft 1.20.1: LongArrayTag, a long[] NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Not a list here, while vanilla's LongArrayTag is a mutable list of LongTag elements.
 */
public class LongArrayTag implements Tag {
    private final long[] v;
    public LongArrayTag(long[] v) { this.v = v; }
    public long[] m_128851_() { return v; }
    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(v.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(v.length); for (long x : v) out.writeLong(x); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < v.length; i++) b.append(i > 0 ? "," : "").append(v[i]).append('L');
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && java.util.Arrays.equals(t.v, v); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(v); }
}
