// Stand-in for Minecraft 1.20.1: Tag, one NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();
    Tag m_6426_();
    void write(DataOutput out) throws IOException;
    default String m_7916_() { return toString(); }
}
