// Stand-in for Minecraft 1.20.1: StringTag, a string NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String v;
    private StringTag(String v) { this.v = v; }
    public static StringTag m_129297_(String v) { return new StringTag(v); }
    @Override public byte m_7060_() { return 8; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return v; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(v); }
    @Override public String toString() { return m_129303_(v); }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.v.equals(v); }
    @Override public int hashCode() { return v.hashCode(); }

    // SNBT quoting
    public static String m_129303_(String s) {
        // Always uses double quotes, while vanilla uses single quotes for text whose first quote
        // character is a double quote.
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '"') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }
}
