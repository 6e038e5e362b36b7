// Stand-in for Minecraft 1.20.1: IntArrayTag, an int[] NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Not a list here, while vanilla's IntArrayTag is a mutable list of IntTag elements.
 */
public class IntArrayTag implements Tag {
    private final int[] v;
    public IntArrayTag(int[] v) { this.v = v; }
    public int[] m_128648_() { return v; }
    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(v.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(v.length); for (int x : v) out.writeInt(x); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < v.length; i++) b.append(i > 0 ? "," : "").append(v[i]);
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(t.v, v); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(v); }
}
