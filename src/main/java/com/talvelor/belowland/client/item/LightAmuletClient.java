package com.talvelor.belowland.client.item;

import com.talvelor.belowland.network.C2SDoubleJumpPacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side half of the light amulet's double jump: applies the jump
 * locally so it feels instant, then sends {@link C2SDoubleJumpPacket}.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class LightAmuletClient {
    private LightAmuletClient() {}

    /**
     * Volatile because setEquipped may be called from a thread other than the client tick; the
     * other state fields are touched only from the client tick and the HUD query.
     */
    private static volatile boolean equipped = false;

    private static final double JUMP_UP = 0.52;
    private static final double JUMP_FORWARD = 0.48;
    // Share of the current horizontal velocity kept on a double jump.
    private static final double MOMENTUM_KEPT = 0.90;

    /** Cooldown started at the landing after a double jump. */
    private static final long COOLDOWN_MS = 3_000L;

    private static boolean jumpWasDown = false;
    private static boolean usedThisAir = false;
    private static boolean wasOnGround = true;
    /**
     * Long.MIN_VALUE means no cooldown: every real timestamp is at or past it.
     */
    private static long cooldownUntil = Long.MIN_VALUE;
    private static LocalPlayer trackedPlayer = null;

    public static void setEquipped(boolean e) {
        equipped = e;
        // Unequipping mid-air clears the spent flag, so no cooldown is stamped at the next
        // landing.
        if (!e) usedThisAir = false;
    }

    public static boolean isEquipped() {
        return equipped;
    }

    /**
     * 1→0 fill for the HUD cooldown: full while the jump is spent for this
     * air-time, then draining over the cooldown started at landing.
     */
    public static float doubleJumpCooldownFraction() {
        // Spent for this air-time: hold full until landing.
        if (usedThisAir) return 1f;
        long now = System.currentTimeMillis();
        // Past the end, or never stamped, reads as empty.
        if (now >= cooldownUntil) return 0f;
        // Example: 1,500 ms left of 3,000 gives 0.5; the min caps a clock that stepped backwards.
        return Math.min(1f, (cooldownUntil - now) / (float) COOLDOWN_MS);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only END runs, so the tick handler sees this tick's movement exactly once.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) {
            reset();
            return;
        }
        // A new LocalPlayer instance means a world or dimension change, so every flag belongs to
        // the old player.
        if (p != trackedPlayer) { // world change → fresh state
            reset();
            trackedPlayer = p;
        }

        // Do nothing while the game is paused.
        if (mc.m_91104_()) return;

        long now = System.currentTimeMillis();
        boolean onGround = p.m_20096_();

        // Airborne last tick and now touching down → landing:
        // stamp the cooldown from the landing, not the jump.
        boolean wasAirborne = !wasOnGround;
        if (onGround && wasAirborne) {
            if (usedThisAir) {
                cooldownUntil = now + COOLDOWN_MS;
            }
            usedThisAir = false; // fresh air-time → one double jump ready
        }
        // Must be stored before the early returns below, or a landing on a tick with no double
        // jump would be missed next tick.
        wasOnGround = onGround;

        // Rising edge of the jump key.
        boolean jumpDown = mc.f_91066_.f_92089_.m_90857_();
        boolean rising = jumpDown && !jumpWasDown;
        // Updated before the canDouble check so a held key never re-fires once the other
        // conditions become true.
        jumpWasDown = jumpDown;

        // Amulet must be equipped and this rising edge must be an air jump:
        // airborne after having left the ground, no jump used yet this
        // air-time, no cooldown active, and no blocking movement state.
        boolean canDouble = equipped
                && rising
                && wasAirborne
                && !onGround
                && !usedThisAir
                && now >= cooldownUntil
                && !p.m_6147_()
                && !p.m_20072_()
                && !p.m_150110_().f_35935_
                && !p.m_21255_()
                && !p.m_20159_();
        if (!canDouble) return;

        // Jump along the facing direction, keeping part of the current momentum.
        double yaw = Math.toRadians(p.m_146908_());
        // Yaw 0 faces +Z: sin 0 = 0 and cos 0 = 1, so fx = 0, fz = 1; yaw 90 gives fx = -1.
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        Vec3 v = p.m_20184_();
        // Example: with 0.4 horizontal speed on X and yaw 0, the result is (0.36, 0.52, 0.48).
        p.m_20334_(
                v.f_82479_ * MOMENTUM_KEPT + fx * JUMP_FORWARD,
                JUMP_UP,
                v.f_82481_ * MOMENTUM_KEPT + fz * JUMP_FORWARD);
        // Marks the motion as changed so the new velocity is pushed on rather than overwritten.
        p.f_19812_ = true;
        // Clearing fall distance means the jump's peak is measured from here, not from the first
        // jump.
        p.f_19789_ = 0f;

        // One air jump per air-time; the cooldown stamps at the next landing.
        usedThisAir = true;
        LightAmuletDoubleJumpFx.trigger();
        // The jump is already applied locally; the packet only informs the server.
        ModNetworking.sendToServer(new C2SDoubleJumpPacket());
    }

    private static void reset() {
        jumpWasDown = false;
        usedThisAir = false;
        wasOnGround = true; // "grounded" avoids a false landing-stamp on entry
        // A world change drops any running cooldown.
        cooldownUntil = Long.MIN_VALUE;
    }
}
