package com.talvelor.belowland.entity.watch;

import com.talvelor.belowland.Belowland;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Behind-window spawn finder.
 *
 * <h2>Algorithm</h2>
 * <ol>
 *   <li>Scan a cylinder around the player for any
 *       {@link AbstractGlassBlock} or {@link IronBarsBlock}.</li>
 *   <li>Sort the windows by "ahead-ness" - dot product between the
 *       normalized (window - player eye) vector and the player's facing
 *       direction - then by closeness.</li>
 *   <li>For each window, probe 2-5 b beyond the window centre along the
 *       player-to-window direction for a standable spot. Reject any spawn
 *       closer than {@value #WINDOW_MIN_SPAWN_DIST}b to the player's eye or
 *       farther than {@value #WINDOW_MAX_SPAWN_DIST}b.</li>
 *   <li>Require a line of sight from the watcher's eye to the player's eye
 *       that crosses at least one transparent block and no solid one.</li>
 *   <li>First passing candidate wins. If no window passes, return empty.</li>
 * </ol>
 */
public final class WatchSpawnFinder {

    /** Maximum ray length for the cone search. */
    private static final double MAX_RAY_DIST = 18.0D;

    /** Minimum trace / spawn distance from the player's eye for the cone search. */
    private static final double MIN_SPAWN_DIST_FROM_PLAYER = 6.0D;

    /** Step length used by every ray march in this class. */
    private static final double RAY_STEP = 0.45D;

    /** Transparent blocks a ray must cross when a transparent crossing is required. */
    private static final int MIN_TRANSPARENT_CROSSINGS = 1;

    /** Open distance required between the last transparent block and the ray's end. */
    private static final double MIN_CLEAR_AFTER_TRANSPARENT = 1.5D;

    /** Azimuth samples per polar ring of the cone search. */
    private static final int AZIMUTH_SAMPLES = 10;
    /**
     * The cone search has 15 polar rings (8° to 120° in 8° steps) with 10 azimuths each, so up to
     * 150 directions are tried after the forward one.
     */
    private static final double POLAR_STEP_DEG = 8.0D;
    private static final double POLAR_MAX_DEG = 120.0D;

    /** Distance of the flight start past the destination, away from the player. */
    private static final double FLIGHT_START_DISTANCE = 6.0D;

    /** Horizontal radius and vertical half-height of the window scan around the player. */
    private static final int WINDOW_SEARCH_H_RADIUS = 10;
    /**
     * The scan covers a 21 x 9 x 21 box around the player's block, cut down to a horizontal circle
     * of radius 10.
     */
    private static final int WINDOW_SEARCH_V_RADIUS = 4;

    /** Accepted distance range between a behind-window spawn and the player's eye. */
    private static final double WINDOW_MIN_SPAWN_DIST = 4.0D;
    private static final double WINDOW_MAX_SPAWN_DIST = 16.0D;

    /** Distance range probed beyond the destination by {@link #findHiddenStart}. */
    private static final double HIDDEN_START_MIN = 8.0D;
    private static final double HIDDEN_START_MAX = 16.0D;


    // ═════════════════════════════ Public API ════════════════════════════

    /**
     * Pick a spawn position for the watcher. Delegates to
     * {@link #findBehindWindow}.
     */
    public static Optional<Vec3> find(Player player) {
        // Only the behind-window search is used here, so a spawn needs a nearby glass or bars
        // block.
        return findBehindWindow(player);
    }

    /**
     * Behind-window spawn finder. See the javadoc on this class for the
     * full breakdown. Iterates nearby windows ranked by "ahead-ness",
     * returns the first one whose probe finds a standable spot at 4-16 b
     * from the player's eye with a line of sight that crosses at least one
     * transparent block and no solid one.
     */
    public static Optional<Vec3> findBehindWindow(Player player) {
        // Each call reads about 1,300 block states for the scan alone, plus the probes for each
        // window.
        Level level = player.m_9236_();
        Vec3 playerEye = player.m_146892_();
        BlockPos playerBlock = player.m_20183_();
        Vec3 facing = Vec3.m_82528_(player.m_6350_().m_122436_());

        // 1. Collect nearby windows.
        List<BlockPos> windows = new ArrayList<>();
        for (int dx = -WINDOW_SEARCH_H_RADIUS; dx <= WINDOW_SEARCH_H_RADIUS; dx++) {
            for (int dy = -WINDOW_SEARCH_V_RADIUS; dy <= WINDOW_SEARCH_V_RADIUS; dy++) {
                for (int dz = -WINDOW_SEARCH_H_RADIUS; dz <= WINDOW_SEARCH_H_RADIUS; dz++) {
                    // Columns outside the circle are skipped; for example dx=8, dz=7 gives 113,
                    // which is over 100.
                    if (dx * dx + dz * dz > WINDOW_SEARCH_H_RADIUS * WINDOW_SEARCH_H_RADIUS) continue;
                    BlockPos bp = playerBlock.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(bp);
                    Block block = state.m_60734_();
                    // The window scan accepts only glass and bars, while the line-of-sight checks
                    // also accept the four tagged block groups.
                    if (block instanceof AbstractGlassBlock || block instanceof IronBarsBlock) {
                        windows.add(bp);
                    }
                }
            }
        }
        if (windows.isEmpty()) {
            Belowland.LOGGER.info(
                    "[Belowland] watch find: no glass/bars within {}h x {}v of {}",
                    WINDOW_SEARCH_H_RADIUS,
                    WINDOW_SEARCH_V_RADIUS,
                    playerBlock);
            return Optional.empty();
        }

        // 2. Sort by ahead-ness then by closeness.
        windows.sort((posA, posB) -> {
            Vec3 va = Vec3.m_82512_(posA).m_82546_(playerEye);
            Vec3 vb = Vec3.m_82512_(posB).m_82546_(playerEye);
            // A window whose centre is at the eye gets a dot of 0 instead of a normalized zero
            // vector.
            double dotA = va.m_82556_() > 1e-6D ? va.m_82541_().m_82526_(facing) : 0D;
            double dotB = vb.m_82556_() > 1e-6D ? vb.m_82541_().m_82526_(facing) : 0D;
            // Higher dot = more ahead = sorts earlier, unless the two fall
            // in the same 0.15-wide band.
            int bandA = (int) Math.floor(dotA / 0.15D);
            int bandB = (int) Math.floor(dotB / 0.15D);
            if (bandA != bandB) {
                return Integer.compare(bandB, bandA);
            }
            // Otherwise tie-break by closeness.
            return Double.compare(va.m_82556_(), vb.m_82556_());
        });

        // 3. For each window, probe 2-5 b past the window centre along the
        //    player-to-window direction for a standable spot, then accept
        //    if the player has line-of-sight through transparent material.
        for (BlockPos windowPos : windows) {
            Vec3 windowCenter = Vec3.m_82512_(windowPos);
            Vec3 awayFromPlayer = windowCenter.m_82546_(playerEye);
            // The direction is undefined when the eye sits at the window centre.
            if (awayFromPlayer.m_82556_() < 1.0e-3D) continue; // player eye at the window centre
            Vec3 outDir = awayFromPlayer.m_82541_();
            // Probes go 2, 3, 4 and 5 blocks past the window centre, nearest first.
            for (int k = 2; k <= 5; k++) {
                Vec3 raw = windowCenter.m_82549_(outDir.m_82490_(k));
                // Each probe searches only 5 blocks down and then 5 up from the probe point.
                BlockPos floor = findStandable(level, raw, 5);
                if (floor == null) continue;
                // The spawn is the bottom centre of the cell above the floor block.
                Vec3 spawnPos = Vec3.m_82539_(floor.m_7494_());
                double dToPlayer = spawnPos.m_82554_(playerEye);
                if (dToPlayer < WINDOW_MIN_SPAWN_DIST) continue;
                if (dToPlayer > WINDOW_MAX_SPAWN_DIST) continue;
                // The watcher's eye is taken 2 blocks above its feet in every line-of-sight check.
                Vec3 watchEye = spawnPos.m_82520_(0.0D, 2.0D, 0.0D);
                // Bare air is not enough: the sight line must pass at least one see-through block.
                if (!hasLineOfSightThroughTransparent(level, watchEye, playerEye)) continue;
                Belowland.LOGGER.info(
                        "[Belowland] watch find: window {} -> spawn {} ({}b from player)",
                        windowPos,
                        spawnPos,
                        String.format("%.2f", dToPlayer));
                return Optional.of(spawnPos);
            }
        }
        Belowland.LOGGER.info(
                "[Belowland] watch find: {} candidate windows but none had standable+LOS outside", windows.size());
        return Optional.empty();
    }

    /**
     * Compute a flight start position for the approach toward
     * {@code destination}.
     *
     * <p>The start is 6 blocks past the destination, continuing along the
     * player-eye→destination axis (on the side opposite the player).
     *
     * @param player  the target player (used for direction reference)
     * @param destination  the landing spot
     * @return a position 6 blocks past the destination along the player→destination axis,
     *         or {@code destination} itself when it coincides with the player's eye
     */
    public static Vec3 findFlightStart(Player player, Vec3 destination) {
        Vec3 eye = player.m_146892_();
        Vec3 fromEye = destination.m_82546_(eye);
        double dist = fromEye.m_82553_();
        // A near-zero offset has no direction, so the destination is returned as it is.
        if (dist < 1.0e-3D) {
            return destination; // degenerate: player eye at destination
        }
        // Continue FLIGHT_START_DISTANCE along the same direction (away from player).
        Vec3 dir = fromEye.m_82490_(1.0D / dist);
        // For example, a destination 10 blocks from the eye gives a start 16 blocks from the eye
        // on the same line.
        Vec3 start = destination.m_82549_(dir.m_82490_(FLIGHT_START_DISTANCE));
        Belowland.LOGGER.info("[Belowland] watch flightStart: {} ({}b past destination)", start, FLIGHT_START_DISTANCE);
        return start;
    }

    /**
     * Brute-force heightmap probe. Visits 11 absolute angles around the player's
     * horizontal forward direction (forward, then ±15/30/45/60/75/90/110/130/150/
     * 170) and 4 distances (8/11/14/16 b). Each candidate:
     * <ol>
     *   <li>Reads the column's surface via {@link Heightmap.Types#MOTION_BLOCKING_NO_LEAVES}.</li>
     *   <li>Takes the block just below the surface as the floor.</li>
     *   <li>Verifies the floor has collision and 3 blocks above it are air or transparent.</li>
     * </ol>
     * Returns the first candidate at least 4 b from the player's eye with an
     * open-or-transparent line of sight, otherwise empty.
     */
    private static Optional<Vec3> bruteForceHeightmap(Player player) {
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        Vec3 lookHoriz = horizontalize(player.m_20154_());
        // Angle 0 runs once and each other angle runs at + and −, giving 21 directions × 4
        // distances = 84 tests.
        final double[] absAngles = {0, 15, 30, 45, 60, 75, 90, 110, 130, 150, 170};
        final double[] distances = {8.0D, 11.0D, 14.0D, 16.0D};
        int tested = 0, rejGround = 0, rejClearance = 0, rejTooClose = 0, rejLOS = 0;
        for (double absAngleDeg : absAngles) {
            int[] signs = (absAngleDeg == 0.0D) ? new int[] {1} : new int[] {1, -1};
            for (int sign : signs) {
                double angleRad = Math.toRadians(absAngleDeg) * sign;
                Vec3 dir = lookHoriz.m_82524_((float) angleRad);
                for (double dist : distances) {
                    tested++;
                    // Columns are offset from the player's feet position, but the distance check
                    // uses the eye.
                    int x = (int) Math.floor(player.m_20185_() + dir.f_82479_ * dist);
                    int z = (int) Math.floor(player.m_20189_() + dir.f_82481_ * dist);
                    int surfaceY =
                            level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                    // The heightmap value is the first free Y above the surface, so the floor is
                    // one below it.
                    BlockPos floor = new BlockPos(x, surfaceY - 1, z);
                    BlockState fs = level.m_8055_(floor);
                    // Only a floor with a collision shape counts; otherwise the column is counted
                    // as a ground rejection.
                    if (!fs.m_60812_(level, floor).m_83281_()) {
                        BlockPos stand = floor.m_7494_();
                        boolean clear = true;
                        for (int up = 0; up < 3; up++) {
                            BlockState above = level.m_8055_(stand.m_6630_(up));
                            if (!above.m_60795_() && !isPeripheralTransparent(above)) {
                                clear = false;
                                break;
                            }
                        }
                        if (!clear) {
                            rejClearance++;
                            continue;
                        }
                        Vec3 spawnPos = Vec3.m_82539_(stand);
                        // Unlike the window search, this search has a lower distance limit but no
                        // upper one.
                        if (spawnPos.m_82554_(eye) < 4.0D) {
                            rejTooClose++;
                            continue;
                        }
                        Vec3 watchEye = spawnPos.m_82520_(0.0D, 2.0D, 0.0D);
                        if (!hasLineOfSightOpenOrTransparent(level, watchEye, eye)) {
                            rejLOS++;
                            continue;
                        }
                        return Optional.of(spawnPos);
                    } else {
                        rejGround++;
                    }
                }
            }
        }
        Belowland.LOGGER.info(
                "[Belowland] watch bruteForce: tested {} positions - rejected ground:{} clearance:{} tooClose:{} LOS:{}",
                tested,
                rejGround,
                rejClearance,
                rejTooClose,
                rejLOS);
        return Optional.empty();
    }

    /** Project {@code v} onto the horizontal plane and normalize. Falls back to (0, 0, 1) if the input is near-vertical. */
    private static Vec3 horizontalize(Vec3 v) {
        Vec3 h = new Vec3(v.f_82479_, 0.0D, v.f_82481_);
        // Looking straight up or down gives no horizontal part, so +Z is used.
        if (h.m_82556_() < 1.0e-6D) return new Vec3(0.0D, 0.0D, 1.0D);
        return h.m_82541_();
    }

    /**
     * Internal cone sampler. {@code requireTransparent} toggles between
     * requiring a transparent crossing with an open tail behind it and
     * accepting open air.
     */
    private static Optional<Vec3> searchCone(Player player, boolean requireTransparent) {
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        Vec3 cursor = player.m_20154_();
        // Sanity: a near-zero cursor would make perturb() unstable.
        if (cursor.m_82556_() < 1.0e-6D) {
            cursor = new Vec3(0.0D, 0.0D, 1.0D);
        }
        cursor = cursor.m_82541_();

        // Forward candidate first.
        Vec3 hit = tryCandidate(level, eye, cursor, requireTransparent);
        if (hit != null) return Optional.of(hit);

        // Cone sampling outward (cursor + perturbations) up to 120° off
        // forward, starting from a random azimuth.
        RandomSource rng = player.m_217043_();
        // A random start azimuth stops the same side of each ring from always being tried first.
        double azimuthOffset = rng.m_188500_() * Math.PI * 2.0D;
        for (double polarDeg = POLAR_STEP_DEG; polarDeg <= POLAR_MAX_DEG; polarDeg += POLAR_STEP_DEG) {
            double polarRad = Math.toRadians(polarDeg);
            for (int i = 0; i < AZIMUTH_SAMPLES; i++) {
                double azimuthRad = azimuthOffset + Math.PI * 2.0D * i / (double) AZIMUTH_SAMPLES;
                Vec3 dir = perturb(cursor, polarRad, azimuthRad);
                Vec3 candidate = tryCandidate(level, eye, dir, requireTransparent);
                if (candidate != null) return Optional.of(candidate);
            }
        }
        return Optional.empty();
    }

    /** Read-only "is there anywhere to spawn?" check. Runs the full
     *  {@link #find} path - the position itself is discarded. */
    public static boolean hasAnyCandidate(Player player) {
        return find(player).isPresent();
    }

    /**
     * Walk from {@code destination} further away from the player at 8-16 b
     * (in 2 b steps) and return the first standable position. The returned
     * position is the bottom centre of the cell ABOVE a floor block with
     * collision.
     *
     * <p>If no standable spot is found, returns {@code destination}
     * unchanged.
     */
    public static Vec3 findHiddenStart(Player player, Vec3 destination) {
        Level level = player.m_9236_();
        // Direction AWAY from the player.
        Vec3 destToPlayer = player.m_20182_().m_82546_(destination);
        // A destination at the player's feet has no away direction.
        if (destToPlayer.m_82556_() < 1.0e-3D) return destination;
        Vec3 fromPlayer = destToPlayer.m_82541_().m_82490_(-1.0D);

        // Probes run at 8, 10, 12, 14 and 16 blocks, and the first standable one wins.
        for (double dist = HIDDEN_START_MIN; dist <= HIDDEN_START_MAX; dist += 2.0D) {
            Vec3 raw = destination.m_82549_(fromPlayer.m_82490_(dist));
            // Each probe searches 16 blocks each way vertically, much wider than the window probe.
            BlockPos floor = findStandable(level, raw, 16);
            if (floor == null) continue;
            // The candidate is the cell above the standable floor.
            return Vec3.m_82539_(floor.m_7494_());
        }
        // Couldn't find a spot in [8, 16] — fall back to the destination itself.
        return destination;
    }

    /** Whether a line from {@code from} to {@code to} crosses at least one
     *  transparent block and no solid one. */
    public static boolean canSeeThroughTransparent(Level level, Vec3 from, Vec3 to) {
        return hasLineOfSightThroughTransparent(level, from, to);
    }

    // ────────────────────────────────────────────────────────────
    // Candidate-test helpers
    // ────────────────────────────────────────────────────────────

    /** Result of a ray march: where it stopped, how far it went, the
     *  number of transparent crossings and the distance at which the LAST
     *  transparent block was passed. */
    private static class Trace {
        final Vec3 endpoint;
        final double distance;
        final int transparentCrossings;
        final double lastTransparentDistance;
        Trace(Vec3 endpoint, double distance, int crossings, double lastTd) {
            this.endpoint = endpoint;
            this.distance = distance;
            this.transparentCrossings = crossings;
            this.lastTransparentDistance = lastTd;
        }
    }

    /**
     * March a ray from {@code start} along {@code dir} until it hits a
     * solid block or reaches {@code maxDist}. Counts how many transparent
     * blocks the ray crossed and the distance at which the last one was
     * passed. The endpoint is the last sample that was in an air block.
     * Returns null when {@code requireTransparent} is set and no
     * transparent block was crossed.
     */
    private static Trace traceThroughTransparents(
            Level level, Vec3 start, Vec3 dir, double maxDist, boolean requireTransparent) {
        Vec3 step = dir.m_82541_().m_82490_(RAY_STEP);
        Vec3 pos = start;
        int crossings = 0;
        double lastTransparentT = 0D;
        double traveled = 0D;
        Vec3 lastAir = start;
        // The start block is taken as already visited, so the block the ray starts in is never
        // counted or tested.
        BlockPos srcBlock = BlockPos.m_274561_(start.f_82479_, start.f_82480_, start.f_82481_);
        BlockPos lastBp = srcBlock;
        while (traveled < maxDist) {
            pos = pos.m_82549_(step);
            traveled += RAY_STEP;
            BlockPos bp = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            // Several 0.45-block samples can fall in the same block; each block is judged once, so
            // one pane counts as one crossing.
            if (bp.equals(lastBp)) continue;
            lastBp = bp;
            BlockState state = level.m_8055_(bp);
            if (state.m_60795_()) {
                // The endpoint stays on the last air sample, so it never lands inside glass or a
                // solid block.
                lastAir = pos;
                continue;
            }
            if (isPeripheralTransparent(state)) {
                crossings++;
                // The distance is recorded each time, so it ends up holding the last crossing.
                lastTransparentT = traveled;
                continue;
            }
            // The first solid block ends the march; without the needed crossing, the direction is
            // rejected.
            if (requireTransparent && crossings < MIN_TRANSPARENT_CROSSINGS) return null;
            return new Trace(lastAir, traveled, crossings, lastTransparentT);
        }
        // Reaching the full length without hitting anything is judged the same way as stopping on
        // a block.
        if (requireTransparent && crossings < MIN_TRANSPARENT_CROSSINGS) return null;
        // The distance is a multiple of 0.45, so it can overshoot maxDist by up to one step.
        return new Trace(lastAir, traveled, crossings, lastTransparentT);
    }

    /**
     * Tests one ray direction. Returns the spawn position one block
     * above the resolved ground or null when the candidate is
     * unacceptable. {@code requireTransparent} enforces a transparent
     * crossing, a clear tail behind it and a line of sight through
     * transparent material.
     */
    private static Vec3 tryCandidate(
            Level level, Vec3 eye, Vec3 dir, boolean requireTransparent) {
        Trace trace = traceThroughTransparents(level, eye, dir, MAX_RAY_DIST, requireTransparent);
        if (trace == null) return null;
        if (requireTransparent) {
            if (trace.transparentCrossings < MIN_TRANSPARENT_CROSSINGS) return null;
            // For example, a trace of 9.0 with the last pane at 8.1 leaves a tail of 0.9, which is
            // under 1.5, so it is rejected.
            double tail = trace.distance - trace.lastTransparentDistance;
            if (tail < MIN_CLEAR_AFTER_TRANSPARENT) return null;
        }
        // The ray must travel at least 6 blocks; the spawn distance is checked again below because
        // the ground search can move the spot.
        if (trace.distance < MIN_SPAWN_DIST_FROM_PLAYER) return null;
        // The ground search can move up to 16 blocks vertically from the ray's end.
        BlockPos ground = findStandable(level, trace.endpoint, 16);
        if (ground == null) return null;
        Vec3 spawnPos = Vec3.m_82539_(ground.m_7494_());
        if (requireTransparent) {
            if (!hasLineOfSightThroughTransparent(level, spawnPos.m_82520_(0.0D, 2.0D, 0.0D), eye)) return null;
        } else {
            if (!hasLineOfSightOpenOrTransparent(level, spawnPos.m_82520_(0.0D, 2.0D, 0.0D), eye)) return null;
        }
        if (spawnPos.m_82554_(eye) < MIN_SPAWN_DIST_FROM_PLAYER) return null;
        return spawnPos;
    }

    /**
     * Apply a polar offset from {@code cursor} and a specific azimuth
     * (rad) around a perpendicular frame built from {@code cursor}.
     */
    private static Vec3 perturb(Vec3 cursor, double polarRad, double azimuthRad) {
        // When the cursor is almost vertical, the X axis is used as the reference so the cross
        // product does not collapse toward zero.
        Vec3 worldUp = (Math.abs(cursor.f_82480_) > 0.99D)
                ? new Vec3(1.0D, 0.0D, 0.0D)
                : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = cursor.m_82537_(worldUp).m_82541_();
        Vec3 trueUp = right.m_82537_(cursor).m_82541_();
        double sp = Math.sin(polarRad);
        double cp = Math.cos(polarRad);
        double sa = Math.sin(azimuthRad);
        double ca = Math.cos(azimuthRad);
        Vec3 perp = right.m_82490_(ca).m_82549_(trueUp.m_82490_(sa));
        // The polar angle moves the direction away from the cursor: 0 keeps the cursor and 90° is
        // fully sideways.
        return cursor.m_82490_(cp).m_82549_(perp.m_82490_(sp)).m_82541_();
    }

    // ────────────────────────────────────────────────────────────
    // Utility helpers
    // ────────────────────────────────────────────────────────────

    /** True when every block between {@code from} and {@code to} (excluding
     *  their own blocks) is air or transparent. */
    private static boolean hasLineOfSightOpenOrTransparent(Level level, Vec3 from, Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // Endpoints less than 0.001 apart count as visible.
        if (len < 0.001D) return true;
        Vec3 step = dir.m_82490_(RAY_STEP / len);
        BlockPos srcBlock = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        BlockPos destBlock = BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_);
        Vec3 pos = from;
        double traveled = 0D;
        BlockPos lastBp = srcBlock;
        while (traveled < len) {
            pos = pos.m_82549_(step);
            traveled += RAY_STEP;
            BlockPos bp = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            if (bp.equals(lastBp)) continue;
            lastBp = bp;
            // The blocks holding the two endpoints are never tested, so an eye inside a leaf or
            // glass block does not block the view.
            if (bp.equals(srcBlock) || bp.equals(destBlock)) continue;
            BlockState state = level.m_8055_(bp);
            // Air and see-through blocks are both allowed; one solid block makes the line fail.
            if (state.m_60795_()) continue;
            if (isPeripheralTransparent(state)) continue;
            return false;
        }
        return true;
    }

    /**
     * Returns true when the ray from {@code from} to {@code to} passes
     * through at least one transparent block AND nothing solid sits
     * between them (the endpoints' own blocks are ignored). A degenerate
     * zero-length ray counts as visible.
     */
    private static boolean hasLineOfSightThroughTransparent(Level level, Vec3 from, Vec3 to) {
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // Endpoints less than 0.001 apart count as visible even though no see-through block was
        // crossed.
        if (len < 0.001D) return true;
        Vec3 step = dir.m_82490_(RAY_STEP / len);
        BlockPos srcBlock = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        BlockPos destBlock = BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_);
        Vec3 pos = from;
        double traveled = 0D;
        BlockPos lastBp = srcBlock;
        boolean crossed = false;
        while (traveled < len) {
            pos = pos.m_82549_(step);
            traveled += RAY_STEP;
            BlockPos bp = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            if (bp.equals(lastBp)) continue;
            lastBp = bp;
            if (bp.equals(srcBlock) || bp.equals(destBlock)) continue;
            BlockState state = level.m_8055_(bp);
            if (state.m_60795_()) continue;
            // A line through only air returns false, because crossing a see-through block is
            // required.
            if (isPeripheralTransparent(state)) { crossed = true; continue; }
            return false;
        }
        return crossed;
    }

    /** Window-ish predicate: glass, iron bars, or any block in one of four
     *  block tags counts as see-through. */
    private static boolean isPeripheralTransparent(BlockState state) {
        Block block = state.m_60734_();
        if (block instanceof AbstractGlassBlock) return true;
        if (block instanceof IronBarsBlock) return true;
        if (state.m_204336_(BlockTags.f_13103_)) return true;
        if (state.m_204336_(BlockTags.f_13036_)) return true;
        if (state.m_204336_(BlockTags.f_13055_)) return true;
        if (state.m_204336_(BlockTags.f_13035_)) return true;
        return false;
    }

    /**
     * Search the column of {@code from} for a standable block, first
     * downward then upward, up to {@code searchRange} blocks each way.
     * Returns the block with a collision shape whose 3 blocks above are
     * air or transparent, or null.
     */
    private static BlockPos findStandable(Level level, Vec3 from, int searchRange) {
        int x = (int) Math.floor(from.f_82479_);
        int z = (int) Math.floor(from.f_82481_);
        int startY = (int) Math.floor(from.f_82480_);
        // Try descending first.
        BlockPos hit = scanForStandable(level, x, startY, z, -1, searchRange);
        if (hit != null) return hit;
        // Then ascend.
        return scanForStandable(level, x, startY, z, +1, searchRange);
    }

    /**
     * Scan the column (baseX, baseZ) vertically from {@code startY} in the
     * given direction and return the first BlockPos that has a collision
     * shape and 3 air or transparent blocks above it.
     */
    private static BlockPos scanForStandable(
            Level level, int baseX, int startY, int baseZ, int dyStep, int maxSteps) {
        // The loop bound is inclusive, so searchRange + 1 cells are checked; the start cell is
        // checked by both passes.
        for (int step = 0; step <= maxSteps; step++) {
            int y = startY + step * dyStep;
            BlockPos here = new BlockPos(baseX, y, baseZ);
            BlockState state = level.m_8055_(here);
            // Cells with an empty collision shape, such as air, cannot be stood on.
            if (state.m_60812_(level, here).m_83281_()) continue;
            BlockPos stand = here.m_7494_();
            boolean clear = true;
            // A standable spot needs 3 free cells above the floor; glass, bars or tagged blocks
            // also count as free.
            for (int up = 0; up < 3; up++) {
                BlockState above = level.m_8055_(stand.m_6630_(up));
                if (!above.m_60795_() && !isPeripheralTransparent(above)) {
                    clear = false;
                    break;
                }
            }
            if (clear) return here;
        }
        return null;
    }

    /**
     * The class only has static members and is never instantiated.
     */
    private WatchSpawnFinder() {}
}
