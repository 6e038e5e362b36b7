// Stand-in for Minecraft 1.20.1: SectionPos, 16x16x16 section coordinates and their packed long.
package net.minecraft.core;

public class SectionPos {
    public static int m_123171_(int block) { return block >> 4; }
    // packed long: 22 bits x, 22 bits z, 20 bits y
    public static long m_123209_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20;
    }
    public static int m_123213_(long p) { return (int) (p >> 42); }
    public static int m_123225_(long p) { return (int) (p << 44 >> 44); }
    public static int m_123230_(long p) { return (int) (p << 22 >> 42); }
}
