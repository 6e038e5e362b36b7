package com.talvelor.belowland.dimension.bedrockmaze;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.Direction;

/**
 * Generates a perfect (loop-free) maze using DFS recursive backtracker.
 * Stores which openings exist between each pair of adjacent cells.
 *
 * N/E/S/W map to Direction enum: NORTH=-Z, EAST=+X, SOUTH=+Z, WEST=-X.
 */
public class MazeGenerator {

    /** Probability of continuing in the same direction (vs. a random turn). */
    private static final double STRAIGHT_BIAS = 0.7;
    /** Cardinal order used for cameFrom direction indices. */
    private static final Direction[] CARDINALS = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    public final int width;
    public final int height;

    // For each cell, a set of directions to which a passage exists.
    private final EnumSet<Direction>[][] cells;
    private final boolean[][] visited;
    private final Random rng;

    @SuppressWarnings("unchecked")
    public MazeGenerator(int width, int height, long seed) {
        this.width = width;
        this.height = height;
        this.cells = new EnumSet[width][height];
        this.visited = new boolean[width][height];
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                this.cells[x][z] = EnumSet.noneOf(Direction.class);
            }
        }
        this.rng = new Random(seed);
    }

    /** Generate the maze starting at (startX, startZ). */
    public void generate(int startX, int startZ) {
        // Iterative DFS with an explicit stack.
        Deque<int[]> stack = new ArrayDeque<>();
        visited[startX][startZ] = true;
        // Stack entries are {x, z, dirIdx}; -1 marks the start, which has no previous direction to
        // keep going in.
        stack.push(new int[]{startX, startZ, -1});

        while (!stack.isEmpty()) {
            int[] top = stack.peek();
            int x = top[0], z = top[1];
            int lastDirIdx = top[2];

            List<Direction> candidates = new ArrayList<>(4);
            for (Direction d : CARDINALS) {
                int nx = x + d.m_122429_();
                int nz = z + d.m_122431_();
                if (nx >= 0 && nx < width && nz >= 0 && nz < height && !visited[nx][nz]) {
                    candidates.add(d);
                }
            }

            if (candidates.isEmpty()) {
                stack.pop();
                continue;
            }

            // Bias: prefer continuing in the same direction.
            Direction chosen;
            if (lastDirIdx >= 0
                    && candidates.contains(Direction.m_122376_(lastDirIdx))
                    && rng.nextDouble() < STRAIGHT_BIAS) {
                chosen = Direction.m_122376_(lastDirIdx);
            } else {
                chosen = candidates.get(rng.nextInt(candidates.size()));
            }

            int nx = x + chosen.m_122429_();
            int nz = z + chosen.m_122431_();

            // Carve passage between (x,z) and (nx,nz).
            cells[x][z].add(chosen);
            cells[nx][nz].add(chosen.m_122424_());
            visited[nx][nz] = true;

            stack.push(new int[]{nx, nz, chosen.m_122411_()});
        }
    }

    /** Returns the set of openings on a given cell. */
    public Set<Direction> connectionsAt(int x, int z) {
        // This returns the live set rather than a copy; callers must not change it.
        return cells[x][z];
    }

    /**
     * BFS the cell graph from (sx,sz) to (tx,tz) and return the ordered list of
     * cell coordinates along that path (inclusive of both ends). Empty if
     * unreachable (a perfect maze is always fully connected, so never empty here).
     */
    public List<int[]> pathBetween(int sx, int sz, int tx, int tz) {
        int[][] cameFromDir = new int[width][height];
        for (int[] row : cameFromDir) Arrays.fill(row, -1);
        Deque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{sx, sz});
        // Any value of zero or more marks a cell as visited; 4 just flags the start and is never
        // looked up in CARDINALS, because reconstruction stops at the start.
        cameFromDir[sx][sz] = 4; // sentinel (no predecessor)
        while (!queue.isEmpty()) {
            int[] cur = queue.poll();
            int x = cur[0], z = cur[1];
            if (x == tx && z == tz) break;
            for (Direction d : cells[x][z]) {
                int nx = x + d.m_122429_(), nz = z + d.m_122431_();
                // Passages never lead outside the grid, since generate only carves toward cells
                // within bounds, so nx and nz need no range check here.
                if (cameFromDir[nx][nz] >= 0) continue;
                cameFromDir[nx][nz] = idx2d(d);
                queue.add(new int[]{nx, nz});
            }
        }
        if (cameFromDir[tx][tz] < 0) return List.of();

        // Reconstruct tx,tz -> sx,sz then reverse.
        List<int[]> path = new ArrayList<>();
        int x = tx, z = tz;
        while (!(x == sx && z == sz)) {
            path.add(new int[]{x, z});
            // The stored direction is the step that entered this cell, so subtracting its offset
            // moves back to the predecessor.
            Direction inbound = CARDINALS[cameFromDir[x][z]];
            x -= inbound.m_122429_();
            z -= inbound.m_122431_();
        }
        path.add(new int[]{sx, sz});
        Collections.reverse(path);
        return path;
    }

    private static int idx2d(Direction d) {
        for (int i = 0; i < CARDINALS.length; i++) if (CARDINALS[i] == d) return i;
        return 0;
    }

    /**
     * BFS from (startX, startZ) and return the farthest cell that
     * actually terminates (a dead-end). If no dead-end exists (perfect
     * mazes always have at least one), falls back to the global max
     * distance cell.
     */
    public int[] farthestDeadEnd(int startX, int startZ) {
        int[][] dist = new int[width][height];
        for (int[] row : dist) Arrays.fill(row, -1);
        Deque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{startX, startZ});
        dist[startX][startZ] = 0;
        while (!queue.isEmpty()) {
            int[] cur = queue.poll();
            int x = cur[0], z = cur[1];
            for (Direction d : cells[x][z]) {
                int nx = x + d.m_122429_();
                int nz = z + d.m_122431_();
                if (dist[nx][nz] < 0) {
                    dist[nx][nz] = dist[x][z] + 1;
                    queue.add(new int[]{nx, nz});
                }
            }
        }
        int bestX = startX, bestZ = startZ, bestDist = -1;
        boolean found = false;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < height; z++) {
                if (x == startX && z == startZ) continue;
                if (dist[x][z] < 0) continue;
                // A dead end is a cell with exactly one opening; the start is skipped above even
                // when it is one.
                boolean isDeadEnd = cells[x][z].size() == 1;
                if (isDeadEnd) {
                    // Once a dead end has been found, non-dead-end cells no longer compete; before
                    // that, the farthest cell of any kind is kept as a fallback.
                    if (!found || dist[x][z] > bestDist) {
                        found = true;
                        bestDist = dist[x][z];
                        bestX = x;
                        bestZ = z;
                    }
                } else if (!found && dist[x][z] > bestDist) {
                    bestDist = dist[x][z];
                    bestX = x;
                    bestZ = z;
                }
            }
        }
        // If the maze has a single cell, the start itself is returned.
        return new int[]{bestX, bestZ};
    }
}
