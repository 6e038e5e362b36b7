package com.talvelor.belowland.dimension.bedrockmaze;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;

/**
 * The fixed palette of pre-built maze tiles and how a maze cell's
 * open-sides set selects and rotates one of them.
 */
public final class MazeTiles {

    private MazeTiles() {}

    /** The pre-built tiles, with their unrotated connection sets. */
    public enum Tile {
        // name, connections (unrotated)
        CORRIDOR_NS  ("maze_northsouth",  EnumSet.of(Direction.NORTH, Direction.SOUTH)),
        BEND_SE      ("maze_eastturn",    EnumSet.of(Direction.SOUTH, Direction.EAST)),
        T_NORTH_CLOSED ("maze_t",         EnumSet.of(Direction.SOUTH, Direction.EAST, Direction.WEST)),
        CROSS        ("maze_cross",       EnumSet.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)),
        DEAD_END_S   ("maze_noexit",      EnumSet.of(Direction.SOUTH)),
        EXIT_S       ("maze_exit",        EnumSet.of(Direction.SOUTH));

        public final String structureName;
        public final Set<Direction> baseConnections;
        Tile(String name, EnumSet<Direction> conns) {
            this.structureName = name;
            this.baseConnections = conns;
        }
    }

    /** A tile + the StructureTemplate rotation that satisfies the cell's openings. */
    public record Choice(Tile tile, Rotation rotation) {}

    /** Select and orient a tile for the given open sides. */
    public static Choice select(Set<Direction> openSides) {
        return select(openSides, false);
    }

    /** Like {@link #select(Set)}, but a dead-end cell gets the exit tile. */
    public static Choice selectExit(Set<Direction> openSides) {
        return select(openSides, true);
    }

    /**
     * Open-side counts 0 and 4 both give a cross, so a cell with no openings gets a walkable tile
     * instead of a closed one.
     */
    private static Choice select(Set<Direction> openSides, boolean isExit) {
        switch (openSides.size()) {
            case 1: {
                Direction only = openSides.iterator().next();
                Tile t = isExit ? Tile.EXIT_S : Tile.DEAD_END_S;
                // unrotated opening is at S; rotate so it faces `only`.
                return new Choice(t, rotationCw(Direction.SOUTH, only));
            }
            case 2: {
                Direction[] d = openSides.toArray(new Direction[0]);
                // An EnumSet iterates in declaration order, which makes d[0] and d[1]
                // deterministic for a given set.
                boolean opposite = d[0].m_122424_() == d[1];
                if (opposite) {
                    boolean ns = openSides.contains(Direction.NORTH);
                    // A straight east-west corridor is the north-south tile turned 90 degrees.
                    return new Choice(Tile.CORRIDOR_NS,
                            ns ? Rotation.NONE : Rotation.CLOCKWISE_90);
                }
                return new Choice(Tile.BEND_SE,
                        rotationForPair(EnumSet.of(Direction.SOUTH, Direction.EAST), openSides));
            }
            case 3: {
                // Closed side is the one horizontal direction missing.
                Direction missing = missingHorizontal(openSides);
                // The T tile's closed side is north; rotating north onto the missing side closes
                // the right wall, for example a missing east side gives CLOCKWISE_90.
                return new Choice(Tile.T_NORTH_CLOSED, rotationCw(Direction.NORTH, missing));
            }
            case 4:
                return new Choice(Tile.CROSS, Rotation.NONE);
            default:
                return new Choice(Tile.CROSS, Rotation.NONE);
        }
    }

    /** Rotate a direction clockwise by the given template rotation. */
    public static Direction rotate(Direction d, Rotation rot) {
        return switch (rot) {
            case NONE -> d;
            case CLOCKWISE_90 -> d.m_122427_();
            case CLOCKWISE_180 -> d.m_122424_();
            case COUNTERCLOCKWISE_90 -> d.m_122428_();
        };
    }

    private static Direction missingHorizontal(Set<Direction> open) {
        for (Direction d : new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) {
            if (!open.contains(d)) return d;
        }
        return Direction.NORTH;
    }

    /** Rotation that maps cardinal {@code baseDir} to {@code targetDir}. */
    private static Rotation rotationCw(Direction baseDir, Direction targetDir) {
        // Adding 4 keeps the modulo non-negative; for example from SOUTH (2) to EAST (1) gives 3
        // steps, which is counter-clockwise 90.
        int steps = ((idx(targetDir) - idx(baseDir)) + 4) % 4;
        return switch (steps) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    /** Find the rotation under which the base pair equals the open-sides set. */
    private static Rotation rotationForPair(Set<Direction> basePair, Set<Direction> openSides) {
        for (Rotation r : Rotation.values()) {
            EnumSet<Direction> rotated = EnumSet.noneOf(Direction.class);
            for (Direction d : basePair) rotated.add(rotate(d, r));
            // Every adjacent pair matches exactly one rotation, so the fallback to NONE is reached
            // only for a pair that is not two adjacent sides.
            if (rotated.equals(openSides)) return r;
        }
        return Rotation.NONE;
    }

    private static int idx(Direction d) {
        return switch (d) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }
}
