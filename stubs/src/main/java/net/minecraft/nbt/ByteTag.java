// Stand-in for Minecraft 1.20.1: ByteTag, a byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte v;
    private ByteTag(byte v) { this.v = v; }
    /**
     * Makes a new object per call, while vanilla caches all 256 byte values.
     */
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }
    @Override public Number m_8103_() { return v; }
    @Override public byte m_7060_() { return 1; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(v); }
    @Override public String toString() { return v + "b"; }
}
