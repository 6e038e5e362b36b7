// Stand-in for Minecraft 1.20.1: FloatTag, a float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float v;
    private FloatTag(float v) { this.v = v; }
    /**
     * Makes a new object per call, while vanilla shares one instance for zero.
     */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }
    @Override public Number m_8103_() { return v; }
    @Override public byte m_7060_() { return 5; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(v); }
    @Override public String toString() { return v + "f"; }
}
