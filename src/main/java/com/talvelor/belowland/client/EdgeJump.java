package com.talvelor.belowland.client;

import com.talvelor.belowland.block.ModBlocks;
import com.talvelor.belowland.entity.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * "The Overwhelmed" slash: from the scrambled wires, lunge horizontally
 * toward a nearby gap. Costs a chunk of stamina and needs prior sprinting.
 */
public final class EdgeJump {

    private EdgeJump() {}

    /** Stamina cost (~30% of the 400 bar). */
    public static final float COST = 120.00001F;
    /** Sprint duration required to earn the slash (in ticks). */
    public static final int SPRINT_REQUIRED_TICKS = 3;

    /** Horizontal lunge speed and upward kick. */
    private static final double LAUNCH_SPEED = 1.85;
    private static final double LAUNCH_UP    = 0.52;
    /** FOV burst on the slash. */
    private static final float FOV_KICK = 10.0F;

    /** Windup time before the lunge, in milliseconds. */
    public static final long LUNGE_MS = 450L;

    /** Timestamp (ms) of the last lunge, stamped by {@link #tryLaunch}. */
    public static volatile long lungeStartMs = -100_000L;

    /**
     * True when the player has sprinted long enough and stands at a
     * scrambled-wire edge; the stamina gate is checked in {@link #tryLaunch}.
     */
    public static boolean canEdgeJump(LocalPlayer p) {
        // Both checks must pass; stamina is not checked here, so a true result does not mean
        // tryLaunch will fire.
        return ClimbStamina.sprintTicks >= SPRINT_REQUIRED_TICKS
            && isOnScrambledEdge(p);
    }

    /**
     * Standing on the wires with air ahead (up to two blocks in the facing
     * direction) at support level or just below it.
     */
    public static boolean isOnScrambledEdge(LocalPlayer p) {
        if (!standingOnScrambled(p)) return false;
        double rad = Math.toRadians(p.m_146908_());
        // Yaw is rounded to the nearest axis step, so diagonal facing gives dx and dz both ±1 and
        // the probe runs diagonally.
        int dx = (int) Math.round(-Math.sin(rad));
        int dz = (int) Math.round(Math.cos(rad));
        // Guard so the loop never probes the support block itself.
        if (dx == 0 && dz == 0) return false;
        BlockPos support = p.m_20183_().m_7495_();
        // Probes one and two blocks out; an air block at support level or one below it counts as a
        // gap.
        for (int dist = 1; dist <= 2; dist++) {
            BlockPos ahead = support.m_7918_(dx * dist, 0, dz * dist);
            if (p.m_9236_().m_8055_(ahead).m_60795_()
                    || p.m_9236_().m_8055_(ahead.m_7495_()).m_60795_()) return true;
        }
        return false;
    }

    /** Standing on the wires: feet block or the block underfoot. */
    private static boolean standingOnScrambled(LocalPlayer p) {
        // The wire blocks may be the block at the feet position or the one beneath, so both are
        // tested.
        BlockState feet = p.m_20075_();
        if (feet.m_60713_(ModBlocks.SCRAMBLED_WIRES.get())
                || feet.m_60713_(ModBlocks.SCRAMBLED_WIRES_WALL.get())) return true;
        BlockState under = p.m_9236_().m_8055_(p.m_20183_().m_7495_());
        return under.m_60713_(ModBlocks.SCRAMBLED_WIRES.get())
                || under.m_60713_(ModBlocks.SCRAMBLED_WIRES_WALL.get());
    }

    /** Fire the slash: spend stamina, lunge forward, burst FOV. */
    public static void tryLaunch(LocalPlayer p) {
        // Stamina is spent only when at least COST remains; with 400 max that allows at most three
        // lunges from full.
        if (ClimbStamina.stamina < COST) return;   // hard stamina gate
        ClimbStamina.stamina -= COST;
        double rad = Math.toRadians(p.m_146908_());
        double fx = -Math.sin(rad), fz = Math.cos(rad);
        // Velocity is replaced, not added, so any existing motion is discarded by the lunge.
        p.m_20334_(fx * LAUNCH_SPEED, LAUNCH_UP, fz * LAUNCH_SPEED);
        ClimbStamina.fovImpulse = FOV_KICK;
        // Mark the moment of the lunge.
        lungeStartMs = System.nanoTime() / 1_000_000L;
        // Jump stinger.
        var mc = Minecraft.m_91087_();
        // The level can be null between worlds; the sound is skipped then.
        if (mc.f_91073_ != null) {
            mc.f_91073_.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    ModSounds.OVERWHELMED_JUMP.get(),
                    SoundSource.PLAYERS, 1f, 1f, false);
        }
    }
}
