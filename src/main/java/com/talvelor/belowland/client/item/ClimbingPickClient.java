package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.ModItems;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Climbing Pick client state: the arming gate for a bite and the shared state of the
 * current bite, read and advanced by {@link ClimbingPickAscendClient}.
 */
public final class ClimbingPickClient {

    private ClimbingPickClient() {}

    /** Minimum time between two bites. */
    private static final long ANTI_DOUBLE_FIRE_MS = 60;

    /** Lower bound of the vertical share of the bite budget. */
    private static final double SIN_MIN = 0.342;    // ≈ sin 20°
    /** Upper bound of the vertical share of the bite budget. */
    private static final double SIN_MAX = 0.966;    // ≈ sin 75°

    public enum Phase { IDLE, CATCH, ASCENT, MANTLE }

    /**
     * Volatile because the phase is read by event handlers as well as the tick driver.
     */
    public static volatile Phase phase = Phase.IDLE;
    public static int tick;
    public static Vec3 wallNormal;
    public static BlockState wallState;
    public static Vec3 bitePoint;

    public static boolean pendingBite;
    public static long lastBiteMs = 0;
    public static int ascentTicks;          // per-bite frame count (shorter when head-blocked)
    public static double elevSin = 1.0;     // vertical/lateral split of the bite budget by look direction
    public static double elevCos = 0.0;
    public static Vec3 aimLat = Vec3.f_82478_;
    public static boolean catchBite;        // falling bite → catch, else ascent straight away

    /** Can a bite be armed now: idle, past the double-fire window and the pick not on cooldown. */
    public static boolean canArm(Player player) {
        return canChain() && !player.m_36335_().m_41519_(ModItems.CLIMBING_PICK.get());
    }

    /** Idle, no bite pending, and past the anti-double-fire window. */
    public static boolean canChain() {
        // Also blocks when a bite is armed but not yet started by the tick driver.
        return phase == Phase.IDLE && !pendingBite
                && System.currentTimeMillis() - lastBiteMs > ANTI_DOUBLE_FIRE_MS;
    }

    /** Arm a bite on a wall hit: records the wall and splits the budget by the look direction. */
    public static void armBite(Player p, BlockHitResult hit, Level level) {
        long now = System.currentTimeMillis();
        // Only a bite taken while airborne and falling faster than 0.35 blocks per tick becomes a
        // catch.
        catchBite = !p.m_20096_() && p.m_20184_().f_82480_ < -0.35;
        Direction face = hit.m_82434_();
        // Face normals are unit axis vectors, so the horizontal normal has length 1 and vertical
        // faces give (0,0,0).
        wallNormal = new Vec3(face.m_122429_(), 0, face.m_122431_());
        wallState = level.m_8055_(hit.m_82425_());
        bitePoint = hit.m_82450_();
        // The look direction projected onto the wall plane sets the lean.
        Vec3 look = p.m_20154_();
        // Removes the component of the look along the normal, leaving the look direction within
        // the wall plane.
        Vec3 onWall = look.m_82546_(wallNormal.m_82490_(look.m_82526_(wallNormal)));
        Vec3 tanDir = new Vec3(onWall.f_82479_, 0, onWall.f_82481_);
        // Looking straight into the wall, or straight up or down along it, leaves no usable
        // sideways direction, so the whole budget goes up.
        if (onWall.m_82556_() < 0.0001 || tanDir.m_82556_() < 1.0e-6) {      // degenerate (into/out of wall)
            elevSin = 1.0;
            elevCos = 0.0;
            aimLat = Vec3.f_82478_;
        } else {
            // Vertical share clamped to [sin 20°, sin 75°]; the rest goes sideways along the wall.
            double vShare = Math.max(SIN_MIN, Math.min(SIN_MAX, onWall.m_82541_().f_82480_));
            elevSin = vShare;
            // Clamped at zero so rounding near vShare = 1 cannot make the square root NaN.
            elevCos = Math.sqrt(Math.max(0.0, 1.0 - vShare * vShare));
            aimLat = tanDir.m_82541_();
        }
        pendingBite = true;
        // Stamps the double-fire window that canChain measures against.
        lastBiteMs = now;
    }

    /** Reset all bite state. */
    public static void reset() {
        phase = Phase.IDLE;
        tick = 0;
        pendingBite = false;
        wallNormal = null;
        wallState = null;
        bitePoint = null;
        catchBite = false;
    }
}
