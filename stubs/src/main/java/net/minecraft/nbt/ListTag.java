// Stand-in for Minecraft 1.20.1: ListTag, an NBT list whose elements share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Equality is inherited from AbstractList, so any List with equal elements counts as equal;
 * vanilla ListTag is equal only to another ListTag.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    public byte m_7264_() { return type; }
    @Override public byte m_7060_() { return 9; }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }
    private void check(Tag t) {
        if (type != 0 && t.m_7060_() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        type = t.m_7060_();
    }

    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128744_(int i) { return i >= 0 && i < size() && get(i) instanceof ListTag l ? l : new ListTag(); }
    public int m_128763_(int i) { return i >= 0 && i < size() && get(i) instanceof IntTag n ? n.m_7047_() : 0; }
    public String m_128778_(int i) { return i >= 0 && i < size() ? get(i).m_7916_() : ""; }

    @Override public ListTag m_6426_() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.m_6426_());
        return l;
    }
    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i > 0 ? "," : "").append(list.get(i));
        return b.append(']').toString();
    }
}
