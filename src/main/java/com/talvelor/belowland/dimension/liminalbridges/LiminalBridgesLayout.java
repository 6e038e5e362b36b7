package com.talvelor.belowland.dimension.liminalbridges;

import com.talvelor.belowland.dimension.liminal.BakedPiece;
import com.talvelor.belowland.dimension.liminal.RewardSpire;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Terrain for the Liminal Bridges: bakes the structure pieces once and fills each (x,z) column
 * with the quartz shell, the lanes, the reward shrines and the cross spans. Every choice is
 * hashed from world coordinates, so chunks line up and regenerate identically.
 */
final class LiminalBridgesLayout {

    /** Radius of the tunnel shell around the corridor axis. */
    static final int RADIUS = 112;

    /** Altitude of the corridor axis. */
    static final int AXIS_Y = 128;
    /** World height the shell is clipped to. */
    static final int HEIGHT = 256;
    /** Lane walk level without any excursion. */
    static final int BASE_WALK = 128;
    /** Lane centre x offsets. */
    static final int[] LANES = {-40, 0, 40};

    /** Blocks per run segment. */
    static final int SEGMENT = 64;
    /** Height of a lane piece's deck above the piece's base. */
    private static final int LANE_WALK = 16;

    /** Drop from the walk level to the ramp piece's base when going up / down. */
    private static final int RAISE_LOW_WALK = 17;
    private static final int RAISE_HIGH_WALK = 23;

    /** Drop from the walk level to the wallup piece's base when going up / down. */
    private static final int WALLUP_LOW_WALK = LANE_WALK + 7;
    private static final int WALLUP_HIGH_WALK = LANE_WALK + 23;

    /** Size of the quartz panel tile in both directions. */
    private static final int SKIN = 30;
    /** Length of a lane piece along z; also the clock of the broken spans. */
    private static final int BRIDGE_PERIOD = 41;
    /** Segments per group sharing one reward shrine. */
    private static final int REWARD_WINDOW = 16;

    /** Walk height steps applied within each group of four segments. */
    private static final int[][] EXCURSIONS = {
            {0, 0, 0, 0},
            {6, -6, 0, 0},
            {0, 6, -6, 0},
            {0, 0, 6, -6},
            {-6, 6, 0, 0},
            {-6, 0, 6, 0},
            {6, 6, -6, -6},
            {16, -16, 0, 0},
            {0, 16, -16, 0},
            {0, 0, 16, -16},
            {-16, 16, 0, 0},
            {6, -16, 16, -6}
    };

    /** No shrine is placed closer than this to z = 0. */
    private static final int REWARD_MIN_DIST = 400;
    /** Offset of the reward tile within its segment. */
    private static final int REWARD_ZJ = 18;

    private static LiminalBridgesLayout instance;
    private final ConcurrentHashMap<Long, long[]> shrineByWindow = new ConcurrentHashMap<>();
    private final BakedPiece laneNs;
    private final BakedPiece brokenNs;
    private final BakedPiece crossEw = BakedPiece.load("liminal_bridge_fw");
    private final BakedPiece raiseUp;
    private final BakedPiece raiseDown;
    private final BakedPiece wallupUp;
    private final BakedPiece wallupDown;
    private final BakedPiece rewardTile;
    /** Quartz panel blocks, indexed by arc position and z; stairs are replaced by full blocks. */
    private final BlockState[][] skin;

    /**
     * Synchronized so the pieces are baked exactly once, even if chunk generation calls in from
     * several threads.
     */
    static synchronized LiminalBridgesLayout get() {
        if (instance == null) instance = new LiminalBridgesLayout();
        return instance;
    }

    private LiminalBridgesLayout() {
        laneNs = crossEw.rotated();
        brokenNs = BakedPiece.load("liminal_bridge_brokenfw").rotated();
        rewardTile = BakedPiece.load("liminal_bridge_reward");
        BakedPiece raise = BakedPiece.load("liminal_bridge_raise");
        raiseDown = raise.rotated();
        // Three quarter turns face the opposite way from the single turn used for raiseDown.
        raiseUp = raise.rotated().rotated().rotated();
        BakedPiece wallup = BakedPiece.load("liminal_bridge_wallup");
        // Patched before rotating so that both wallupDown and wallupUp carry the filled decks.
        patchWallupDecks(wallup);
        wallupDown = wallup.rotated();
        wallupUp = wallup.rotated().rotated().rotated();
        BakedPiece panel = BakedPiece.load("quartzwal");
        // 30 must equal SKIN. Rows are the panel's y, so stampShell indexes skin[arc][z].
        skin = new BlockState[30][30];
        for (int py = 0; py < 30; py++) {
            for (int px = 0; px < 30; px++) {
                BlockState s = panel.state(px, py, 0);
                if (s.m_60734_() instanceof StairBlock) s = Blocks.f_50472_.m_49966_();
                skin[py][px] = s;
            }
        }
    }

    /**
     * Fills the air gaps of the wallup piece's two decks with brick: the row at y=22, z=7 from
     * x=3 on, and the block x0-2, z1-6 at y=38.
     */
    private static void patchWallupDecks(BakedPiece wallup) {
        BlockState brick = Blocks.f_50222_.m_49966_();
        for (int x = 3; x < wallup.sx; x++) {
            if (wallup.state(x, 22, 7).m_60795_()) wallup.set(x, 22, 7, brick);
        }
        for (int x = 0; x <= 2; x++) {
            for (int z = 1; z <= 6; z++) {
                if (wallup.state(x, 38, z).m_60795_()) wallup.set(x, 38, z, brick);
            }
        }
    }

    /** Walk altitude of lane {@code laneIdx} in segment {@code seg}; excursions are chosen per
     *  lane and group of four segments and reset to the base walk at each group start. */
    private static int laneWalk(int laneIdx, long seg) {
        // floorDiv/floorMod keep negative segments in proper groups. For example, seg -1 falls in
        // group -1 at position 3, not group 0.
        long sync = Math.floorDiv(seg, 4);
        int within = Math.floorMod(seg, 4);
        // floorMod keeps the row index in 0..11 even when the hash is negative.
        int[] steps = EXCURSIONS[Math.floorMod(hash(laneIdx, sync), EXCURSIONS.length)];
        int h = BASE_WALK;
        // Each EXCURSIONS row sums to zero, so every group starts and ends at BASE_WALK. For
        // example, with row {6,-6,0,0} the positions 0..3 walk at 128, 134, 128 and 128.
        for (int k = 0; k < within; k++) h += steps[k];
        return h;
    }

    private static long hash(int lane, long sync) {
        // Mixes lane and group into a 64-bit value with fixed multipliers only, so the same (lane,
        // sync) gives the same result on every run and thread. Chunks generated apart still agree
        // at their seams.
        long h = sync * 341873128712L + lane * 132897987541L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }

    /** Generates everything in the column at ({@code wx}, {@code wz}). */
    void fillColumn(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos) {
        stampShell(chunk, wx, wz, pos);
        long seg = Math.floorDiv(wz, SEGMENT);
        int zj = Math.floorMod(wz, SEGMENT);
        for (int li = 0; li < LANES.length; li++) {
            stampLane(chunk, wx, wz, pos, li, seg, zj);
        }
        for (int li = 0; li < LANES.length; li++) {
            maybeStampReward(chunk, wx, wz, pos, li, seg, zj);
        }
        // crossing span: once per four run segments
        if (Math.floorMod(seg, 4) == 0 && zj < crossEw.sz) stampCross(chunk, wx, wz, pos, zj);
    }

    // ------------------------------------------------------------------ shell

    private void stampShell(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos) {
        // squared radii 111.5, 112.5 and 113.5: inner face, start of the outer layer, outer face
        double inner = 12432.25;
        double mid = 12656.25;
        double outer = 12882.25;
        double x2 = wx * (double) wx;
        if (x2 >= outer) return;

        // dyMin/dyMax bound |dy| to the ring between the inner and outer faces. Columns already
        // outside the inner radius start at dy=0.
        int dyMax = (int) Math.floor(Math.sqrt(outer - x2));
        int dyMin = x2 >= inner ? 0 : (int) Math.ceil(Math.sqrt(inner - x2));
        for (int sign = -1; sign <= 1; sign += 2) {
            for (int a = dyMin; a <= dyMax; a++) {
                // Without this skip the axis row would be written twice.
                if (sign > 0 && a == 0) continue; // dy = 0 is already done by the negative pass
                int dy = sign * a;
                int y = AXIS_Y + dy;
                if (y < 0 || y >= HEIGHT) continue;
                double d2 = x2 + (double) dy * dy;
                if (d2 < inner || d2 >= outer) continue;

                // The angle lies in (0, 2π]. Multiplying by RADIUS gives an arc length in blocks,
                // which is then tiled every SKIN blocks. For example, wx=-112, dy=0 gives 2π·112 ≈
                // 703.7, which rounds to 704, and 704 mod 30 is 14.
                double angle = Math.atan2(dy, wx) + Math.PI;
                int arc = Math.floorMod((int) Math.round(angle * RADIUS), SKIN);
                BlockState state = skin[arc][Math.floorMod(wz, SKIN)];
                // the outer layer swaps this panel block for another
                if (d2 >= mid && state.m_60713_(Blocks.f_50058_)) {
                    state = Blocks.f_50141_.m_49966_();
                }
                pos.m_122178_(wx, y, wz);
                chunk.m_6978_(pos, state, false);
            }
        }
    }

    // ------------------------------------------------------------------ ribbons

    /** Stamps lane {@code li} into the column: a ramp or wallup where the walk changes by 6 or
     *  16 into the next segment, otherwise a plain or broken lane piece. */
    private void stampLane(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos, int li, long seg, int zj) {
        int xc = LANES[li];
        int lx = wx - xc + 4;
        if (lx < 0 || lx >= laneNs.sx) return;
        int h0 = laneWalk(li, seg), h1 = laneWalk(li, seg + 1);
        int delta = h1 - h0;
        // A ramp covers zj 16..36, which is local z 0..20 of the piece, taken from the end of the
        // lower segment.
        if (delta != 0 && Math.abs(delta) == 6 && zj >= 16 && zj <= 36) { // the ramp
            BakedPiece ramp = delta > 0 ? raiseUp : raiseDown;
            if (lx >= ramp.sx) return;
            // The base comes from this segment's walk h0. Going up, the piece sits RAISE_LOW_WALK
            // below it; going down, RAISE_HIGH_WALK below.
            int base = laneWalk(li, seg) - (delta > 0 ? RAISE_LOW_WALK : RAISE_HIGH_WALK);
            stampPiece(chunk, wx, wz, pos, ramp, lx, base, zj - 16, false);
            return;
        }
        if (delta != 0 && Math.abs(delta) == 16 && zj >= 20 && zj <= 34) { // the wallup step
            BakedPiece step = delta > 0 ? wallupUp : wallupDown;
            // The wallup piece sits one block east of the lane piece's local x.
            int sxOff = lx - 1;
            if (sxOff < 0 || sxOff >= step.sx) return;
            int base = laneWalk(li, seg) - (delta > 0 ? WALLUP_LOW_WALK : WALLUP_HIGH_WALK);
            stampPiece(chunk, wx, wz, pos, step, sxOff, base, zj - 20, false);
            return;
        }
        // portal opening near the start of every fourth segment
        boolean portal = Math.floorMod(seg, 4) == 0 && zj >= 2 && zj <= 7;
        // above the reward shrine the lane keeps only its lower part
        boolean shrine = zj >= REWARD_ZJ && zj < REWARD_ZJ + rewardTile.sz && rewardAt(li, seg);
        int walk;
        if (delta == 0) walk = h0;
        else if (Math.abs(delta) == 16) walk = zj < 20 ? h0 : h1;
        else walk = zj < 16 ? h0 : h1;
        // shrine spans are never broken
        BakedPiece lane = !shrine && brokenAt(li, wz) ? brokenNs : laneNs;
        // Local z is wz mod 41, not zj, so lane pieces tile continuously across segment borders.
        // The spans are also the same ones brokenAt hashes.
        stampPiece(chunk, wx, wz, pos, lane, lx, walk - LANE_WALK, Math.floorMod(wz, BRIDGE_PERIOD), portal, shrine);
    }

    private void maybeStampReward(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos,
                                  int li, long seg, int zj) {
        if (zj < REWARD_ZJ || zj >= REWARD_ZJ + rewardTile.sz) return;
        int rx = wx - LANES[li] + 5;
        if (rx < 0 || rx >= rewardTile.sx || !rewardAt(li, seg)) return;
        // The shrine stands one block below the lane's walk level.
        int base = laneWalk(li, seg) - 1;
        RewardSpire.stampColumn(chunk, wx, wz, pos, rewardTile, rx, zj - REWARD_ZJ, base,
                hash(li, seg) ^ 0x52535052L);
    }

    /** Whether lane {@code li} carries its group's reward shrine in segment {@code seg}. */
    private boolean rewardAt(int li, long seg) {
        long[] spot = shrineFor(Math.floorDiv(seg, REWARD_WINDOW));
        // An empty spot, meaning the group has no shrine, is never matched.
        return spot.length == 2 && spot[0] == li && spot[1] == seg;
    }

    /**
     * Shrine spot of one group of segments: starting from a hashed segment and lane, the first
     * segment far enough from the origin with a lane that stays level into the next segment.
     * Memoised per group. Returns {lane, seg}, or an empty array if there is none.
     */
    private long[] shrineFor(long window) {
        // computeIfAbsent runs the search once per window even when chunks generate concurrently.
        // The result is stored and never removed.
        return shrineByWindow.computeIfAbsent(window, w -> {
            long h = hash(0, w) ^ 0x52535052L;
            int startSeg = Math.floorMod(h, REWARD_WINDOW);
            int startLane = Math.floorMod(h >> 8, LANES.length);
            for (int i = 0; i < REWARD_WINDOW; i++) {
                // Segments wrap within the window. For example, window -1 covers segments -16..-1.
                long seg = w * REWARD_WINDOW + Math.floorMod(startSeg + i, REWARD_WINDOW);
                long zc = seg * SEGMENT + REWARD_ZJ;
                // zc is the shrine tile's z. Segments 0..5 are skipped (seg 6 gives 402), as are
                // -6..-1 (seg -7 gives -430).
                if (Math.abs(zc) < REWARD_MIN_DIST) continue;
                for (int j = 0; j < LANES.length; j++) {
                    int li = Math.floorMod(startLane + j, LANES.length);
                    // A lane that changes height would put a ramp or wallup under the shrine, so
                    // only level lanes qualify.
                    if (laneWalk(li, seg) == laneWalk(li, seg + 1)) return new long[]{li, seg};
                }
            }
            return new long[0];
        });
    }

    /** Whether the lane piece span containing {@code wz} is broken on lane {@code li}. */
    private static boolean brokenAt(int li, long wz) {
        long span = Math.floorDiv(wz, BRIDGE_PERIOD);
        return Math.floorMod(hash(li, span) ^ 0x42524b4eL, BROKEN_ONE_IN) == 0;
    }

    /** One lane span in this many is broken. */
    private static final int BROKEN_ONE_IN = 7;

    /** Stamps the east-west cross span, leaving the portal band open where it passes a lane. */
    private void stampCross(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos, int zj) {
        int base = BASE_WALK - LANE_WALK;
        // The cross piece repeats every 41 blocks east-west, like the lane spans along z.
        int cx = Math.floorMod(wx, BRIDGE_PERIOD);
        boolean portal = false;
        // Marks x from xc-2 to xc+3 around each lane, where the lane's portal band must stay open.
        for (int xc : LANES) portal |= wx >= xc - 2 && wx <= xc + 3;
        for (int y = 0; y < crossEw.sy; y++) {
            if (portal && y >= 16 && y <= 20) continue;
            BlockState state = crossEw.state(cx, y, zj);
            if (state.m_60795_()) continue;
            int wy = base + y;
            if (!inside(wx, wy)) continue;         // keep the span inside the shell
            pos.m_122178_(wx, wy, wz);
            chunk.m_6978_(pos, state, false);
        }
        extendPier(chunk, wx, wz, pos, crossEw, cx, base, zj);
    }

    /** Whether (wx, wy) lies inside the shell's inner face. */
    private static boolean inside(int wx, int wy) {
        int dy = wy - AXIS_Y;
        // Uses the same squared inner radius as stampShell (111.5²).
        return wx * (double) wx + dy * (double) dy < 12432.25;
    }

    // ------------------------------------------------------------------ plumbing

    /** Stamps the non-air voxels of {@code piece}'s column at local x={@code x} / z={@code z};
     * with {@code portalCut} the y band 16..20 is left out. */
    private static void stampPiece(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos,
                                   BakedPiece piece, int x, int base, int z, boolean portalCut) {
        stampPiece(chunk, wx, wz, pos, piece, x, base, z, portalCut, false);
    }

    /** {@code openCut} leaves out everything from y=16 up. */
    private static void stampPiece(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos,
                                   BakedPiece piece, int x, int base, int z, boolean portalCut, boolean openCut) {
        for (int y = 0; y < piece.sy; y++) {
            if (portalCut && y >= 16 && y <= 20) continue;
            if (openCut && y >= 16) continue;
            BlockState state = piece.state(x, y, z);
            if (state.m_60795_()) continue;
            pos.m_122178_(wx, base + y, wz);
            chunk.m_6978_(pos, state, false);
        }
        extendPier(chunk, wx, wz, pos, piece, x, base, z);
    }

    /** Continues a piece's solid bottom downward with cobblestone while inside the shell. */
    private static void extendPier(ChunkAccess chunk, int wx, int wz, BlockPos.MutableBlockPos pos,
                                   BakedPiece piece, int x, int base, int z) {
        if (piece.state(x, 0, z).m_60795_()) return;
        BlockState cobble = Blocks.f_50652_.m_49966_();
        // The pier stops above y=0 or as soon as it would reach the shell's inner face.
        for (int wy = base - 1; wy >= 1 && inside(wx, wy); wy--) {
            pos.m_122178_(wx, wy, wz);
            chunk.m_6978_(pos, cobble, false);
        }
    }
}
