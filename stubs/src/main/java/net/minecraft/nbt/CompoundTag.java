// Stand-in for Minecraft 1.20.1: CompoundTag, an NBT map from names to tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keys are visited in the order they were added, so m_128431_, write and merge follow
     * insertion order; vanilla backs a compound with a HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    @Override public byte m_7060_() { return 10; }
    public Set<String> m_128431_() { return tags.keySet(); }
    public byte m_128435_(String k) { Tag t = tags.get(k); return t == null ? 0 : t.m_7060_(); }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public boolean m_128425_(String k, int type) {
        int t = m_128435_(k);
        return t == type || type == 99 && t >= 1 && t <= 6;
    }
    public void m_128473_(String k) { tags.remove(k); }

    public Tag m_128365_(String k, Tag t) { return tags.put(k, t); }
    public void m_128344_(String k, byte v) { tags.put(k, ByteTag.m_128266_(v)); }
    public void m_128405_(String k, int v) { tags.put(k, IntTag.m_128679_(v)); }
    public void m_128356_(String k, long v) { tags.put(k, LongTag.m_128882_(v)); }
    public void m_128350_(String k, float v) { tags.put(k, FloatTag.m_128566_(v)); }
    public void m_128347_(String k, double v) { tags.put(k, DoubleTag.m_128500_(v)); }
    public void m_128379_(String k, boolean v) { m_128344_(k, (byte) (v ? 1 : 0)); }
    public void m_128359_(String k, String v) { tags.put(k, StringTag.m_129297_(v)); }
    public void m_128385_(String k, int[] v) { tags.put(k, new IntArrayTag(v)); }
    public void m_128388_(String k, long[] v) { tags.put(k, new LongArrayTag(v)); }
    public void m_128362_(String k, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        m_128385_(k, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    private NumericTag num(String k) { return tags.get(k) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7063_(); }
    public int m_128451_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7047_(); }
    public long m_128454_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7046_(); }
    public float m_128457_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7057_(); }
    public double m_128459_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7061_(); }
    public boolean m_128471_(String k) { return m_128445_(k) != 0; }
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.m_7916_() : ""; }
    public int[] m_128465_(String k) { return tags.get(k) instanceof IntArrayTag t ? t.m_128648_() : new int[0]; }
    public long[] m_128467_(String k) { return tags.get(k) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String k, int type) {
        return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
    }
    public boolean m_128403_(String k) { return tags.get(k) instanceof IntArrayTag t && t.m_128648_().length == 4; }
    public UUID m_128342_(String k) {
        int[] a = m_128465_(k);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(k, v.m_6426_());
        });
        return this;
    }
    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }
    /**
     * Keys come out in map order here, while vanilla's SNBT output sorts them, so the text for the
     * same tag can differ between the two.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            b.append(PLAIN_KEY.matcher(k).matches() ? k : StringTag.m_129303_(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
