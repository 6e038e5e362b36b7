// Stand-in for Minecraft 1.20.1: ShortTag, a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short v;
    private ShortTag(short v) { this.v = v; }
    /**
     * Makes a new object per call, while vanilla caches small values.
     */
    public static ShortTag m_129258_(short v) { return new ShortTag(v); }
    @Override public Number m_8103_() { return v; }
    @Override public byte m_7060_() { return 2; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(v); }
    @Override public String toString() { return v + "s"; }
}
