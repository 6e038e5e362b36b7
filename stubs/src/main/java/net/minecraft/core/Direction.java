// Stand-in for Minecraft 1.20.1: Direction, the six block faces with their axis and unit step.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0, -1, Axis.Y), UP(0, 1, 0, -1, Axis.Y),
    NORTH(0, 0, -1, 2, Axis.Z), SOUTH(0, 0, 1, 0, Axis.Z),
    WEST(-1, 0, 0, 1, Axis.X), EAST(1, 0, 0, 3, Axis.X);

    private final int sx, sy, sz, data2d;
    private final Axis axis;

    Direction(int sx, int sy, int sz, int data2d, Axis axis) {
        this.sx = sx; this.sy = sy; this.sz = sz; this.data2d = data2d; this.axis = axis;
    }

    public int m_122429_() { return sx; }
    public int m_122430_() { return sy; }
    public int m_122431_() { return sz; }
    public Axis m_122434_() { return axis; }
    public Vec3i m_122436_() { return new Vec3i(sx, sy, sz); }
    public int m_122411_() { return ordinal(); }
    public int m_122416_() { return data2d; }
    public float m_122435_() { return (data2d & 3) * 90f; }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }
    // clockwise seen from above: north -> east -> south -> west
    public Direction m_122427_() {
        return switch (this) {
            // Unlike the game, which picks NORTH when no face has a dot product above
            // Float.MIN_VALUE, this stub starts below any product, so a zero vector gives DOWN.
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    public static Direction m_122376_(int v) { return values()[Math.abs(v % 6)]; }
    public static Direction m_122407_(int v) {
        return switch (Math.abs(v % 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.sx + y * d.sy + z * d.sz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    public enum Axis implements Predicate<Direction> {
        X, Y, Z;
        @Override public boolean test(Direction d) { return d != null && d.axis == this; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... f) { faces = List.of(f); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
        @Override public boolean test(Direction d) { return d != null && faces.contains(d); }
    }
}
