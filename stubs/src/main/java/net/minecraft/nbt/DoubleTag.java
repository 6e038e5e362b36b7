// Stand-in for Minecraft 1.20.1: DoubleTag, a double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double v;
    private DoubleTag(double v) { this.v = v; }
    /**
     * Makes a new object per call, while vanilla shares one instance for zero.
     */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }
    @Override public Number m_8103_() { return v; }
    @Override public byte m_7060_() { return 6; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(v); }
    @Override public String toString() { return v + "d"; }
}
