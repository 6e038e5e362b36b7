// Stand-in for Minecraft 1.20.1: ByteArrayTag, a byte[] NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Not a list here, while vanilla's ByteArrayTag is a mutable list of ByteTag elements.
 */
public class ByteArrayTag implements Tag {
    private final byte[] v;
    public ByteArrayTag(byte[] v) { this.v = v; }
    @Override public byte m_7060_() { return 7; }
    @Override public Tag m_6426_() { return new ByteArrayTag(v.clone()); }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(v.length); out.write(v); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < v.length; i++) b.append(i > 0 ? "," : "").append(v[i]).append('B');
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && java.util.Arrays.equals(t.v, v); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(v); }
}
