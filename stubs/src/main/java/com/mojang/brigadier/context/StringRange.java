// Stand-in for Brigadier: StringRange, a [start, end) span of the input.
package com.mojang.brigadier.context;

public record StringRange(int getStart, int getEnd) {
    public static StringRange at(int pos) { return new StringRange(pos, pos); }
    public static StringRange between(int a, int b) { return new StringRange(a, b); }
    public boolean isEmpty() { return getStart == getEnd; }
    public String get(String s) { return s.substring(getStart, getEnd); }
}
