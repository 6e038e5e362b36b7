package com.talvelor.belowland.client;

import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.network.C2SStaminaSyncPacket;
import com.talvelor.belowland.network.ModNetworking;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Climb-stamina gameplay in the ladder dimension:
 *  - DRAIN  : holding the climb key or jump while on a climbable spends stamina.
 *  - REGEN  : standing still on the ground regenerates it; ~2 s of rest refills it.
 *  - DEPLETED: boosting stops until stamina recovers to RECOVER_AT.
 *  - VIGNETTE: white while boosting, black when depleted.
 *  - FOV: widens while boosting.
 * Stamina state is sent to the server on change and every 10 ticks.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LadderClimbHandler {

    private LadderClimbHandler() {}

    /** Hold while on the ladder to climb fast (bound: Left Control). */
    public static final KeyMapping CLIMB_KEY = new KeyMapping(
            "key.belowland.climb_fast",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            341,
            "key.categories.belowland"
    );

    // ---- Tunables ----
    private static final float DRAIN_PER_TICK    = 1.0f;  // ~20 s from full
    private static final float REGEN_PER_TICK    = 2.0f;  // +2/tick while standing still
    /**
     * A release holds boosting off for at least 20 ticks.
     */
    private static final int   COOLDOWN_TICKS    = 20;    // ~1 s grip release on key letgo
    private static final float RECOVER_AT        = 100f;  // exit depleted at 25%
    /**
     * Squared horizontal speed threshold, about 0.039 blocks per tick.
     */
    private static final double STILL_H2         = 0.0015;
    private static final float FOV_ADD           = 7f;
    private static final float WHITE_VIG         = 0.03f; // мягкая обводка
    private static final float BLACK_VIG         = 0.38f; // depleted darkens sides
    private static final float SMOOTH            = 0.2f;  // сглаживание FOV/виньетки
    private static final float PULSE_PER_TICK    = 0.4f;  // шаг фазы пульса за тик
    private static final float PULSE_FLOOR       = 0.3f;

    // ---- State ----
    private static int    cooldown    = 0;
    private static boolean wasHeld    = false;
    private static int    syncCounter = 0;
    private static boolean lastSentBoost    = false;
    private static boolean lastSentDepleted = false;
    private static float  lastSentStam      = -1f;
    private static float  whitePresence = 0f;
    private static float  blackPresence = 0f;
    private static float  pulsePhase    = 0f;

    /**
     * Счётчик ТИКОВ непрерывного покоя на земле. После REST_TICKS_REQUIRED
     * тиков — полный сброс стамины до 400 (≈2с неподвижного стояния).
     * Любое движение / уход с земли — сброс счётчика.
     */
    private static int restTicks = 0;
    private static final int REST_TICKS_REQUIRED = 40; // 2.0 секунды

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs at tick start so the stamina state is set before the player moves this tick.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Leaving the world clears all state so nothing carries into the next session.
        if (mc.f_91073_ == null || player == null) { resetAll(); return; }
        // На паузе — только плавно гасим FOV и виньетку.
        if (mc.m_91104_()) {
            ClimbStamina.clearTransient();
            ease();
            return;
        }

        // Только в лестничном измерении.
        if (!mc.f_91073_.m_46472_().equals(ModDimensions.LADDER_DIM)) {
            resetAll();
            return;
        }

        boolean onLadder = player.m_6147_();
        boolean grounded = player.m_20096_();
        Vec3 v = player.m_20184_();
        // Only horizontal motion counts, so falling or jumping in place still counts as still.
        boolean standingStill = (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_) < STILL_H2;
        // The vanilla jump key also triggers climbing.
        boolean keyDown = CLIMB_KEY.m_90857_() || mc.f_91066_.f_92089_.m_90857_();

        // Трекинг спринта — для EdgeJump.
        ClimbStamina.sprintTicks =
                player.m_20142_()
                        ? Math.min(ClimbStamina.sprintTicks + 1, 600)
                        : 0;

        // Grip cooldown on key release.
        if (cooldown > 0) cooldown--;
        // Applied on the tick the key is released; max keeps a longer pending cooldown.
        if (wasHeld && !keyDown) cooldown = Math.max(cooldown, COOLDOWN_TICKS);

        float stam = ClimbStamina.stamina;
        boolean depleted = ClimbStamina.depleted;

        boolean boosting = false;
        // Drain stops both on depletion and while cooldown runs; regen needs no open screen,
        // ground, no horizontal motion and no ladder.
        if (keyDown && onLadder && !depleted && cooldown == 0 && stam > 0f) {
            boosting = true;
            stam -= DRAIN_PER_TICK;
            // Hitting zero forces depleted until stamina reaches RECOVER_AT or the rest refill.
            if (stam <= 0f) {
                stam = 0f;
                depleted = true;
                boosting = false;   // exhausted mid-climb
            }
        } else if (mc.f_91080_ == null && grounded && standingStill && !onLadder) {
            // Regen at 2 per tick reaches 400 from empty in 200 ticks, though the rest refill
            // usually arrives first.
            stam = Math.min(400.0f,
                    stam
                            + REGEN_PER_TICK);
        }

        // Exit depleted once recovered to RECOVER_AT.
        if (depleted && stam >= RECOVER_AT) depleted = false;

        // ---- System 2: rest timer (40 тиков непрерывной неподвижности на земле) ----
        // Только стоять стоим: экрана нет, игрок на земле, двигаться не двигается,
        // лестница не зажата. Любое движение = сброс таймера.
        boolean restingStill = (mc.f_91080_ == null)
                && grounded
                && standingStill
                && !onLadder
                && !boosting;

        if (restingStill) {
            restTicks++;
            // After 40 still ticks stamina jumps to 400 and depleted clears; the counter restarts
            // so the refill repeats every 2 s at most.
            if (restTicks >= REST_TICKS_REQUIRED && stam < 400.0f) {
                stam = 400.0f;
                depleted = false;
                restTicks = 0;   // каждые 2с — один полный сброс, не постоянно
            }
        } else {
            restTicks = 0;
        }

        ClimbStamina.stamina  = stam;
        ClimbStamina.depleted = depleted;

        ClimbStamina.boosting    = boosting;
        ClimbStamina.fastClimbing = boosting;

        // Smooth FOV + vignette presence.
        ClimbStamina.fovAdd +=
                ((boosting ? FOV_ADD : 0f) - ClimbStamina.fovAdd) * SMOOTH;
        // Decay the lunge FOV kick.
        ClimbStamina.fovImpulse *= 0.88f;
        whitePresence += ((boosting ? 1f : 0f) - whitePresence) * SMOOTH;
        blackPresence += ((depleted ? 1f : 0f) - blackPresence) * SMOOTH;

        // Soft breathing pulse on the white vignette.
        pulsePhase += PULSE_PER_TICK;
        if (pulsePhase > (float) (Math.PI * 2)) pulsePhase -= (float) (Math.PI * 2);
        // Pulse swings between 0.3 and 1.0, so the white vignette never fully disappears while
        // boosting.
        float pulse = PULSE_FLOOR
                + (1f - PULSE_FLOOR) * (0.5f + 0.5f * (float) Math.sin(pulsePhase));

        ClimbStamina.whiteVignette = whitePresence * WHITE_VIG * pulse;
        ClimbStamina.blackVignette = blackPresence * BLACK_VIG;

        // ---- Server sync ----
        syncCounter++;
        // State flips are sent at once; bare stamina values are sent at most every 10 ticks.
        boolean stateChanged = boosting != lastSentBoost || depleted != lastSentDepleted;
        boolean stamChanged  = syncCounter % 10 == 0 && stam != lastSentStam;
        if (stateChanged || stamChanged) {
            ModNetworking.sendToServer(
                    new C2SStaminaSyncPacket(
                            ClimbStamina.fraction(), boosting)
            );
            lastSentBoost    = boosting;
            lastSentDepleted = depleted;
            // lastSentStam starts at -1 after a reset, forcing the first periodic send.
            lastSentStam     = stam;
        }

        // Must run last so the next tick sees this tick's key state for the release check.
        wasHeld = keyDown;
    }

    private static void ease() {
        ClimbStamina.fovAdd         +=
                (0f - ClimbStamina.fovAdd) * SMOOTH;
        ClimbStamina.whiteVignette  +=
                (0f - ClimbStamina.whiteVignette) * SMOOTH;
        ClimbStamina.blackVignette  +=
                (0f - ClimbStamina.blackVignette) * SMOOTH;
    }

    private static void resetAll() {
        ClimbStamina.resetAll();
        cooldown = 0;
        wasHeld = false; syncCounter = 0;
        lastSentBoost = false; lastSentDepleted = false; lastSentStam = -1f;
        whitePresence = 0f; blackPresence = 0f; restTicks = 0;
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        float add = ClimbStamina.fovAdd
                + ClimbStamina.fovImpulse;
        // The small threshold skips adjusting FOV when both terms have decayed to near zero.
        if (add > 0.01f) event.setFOV(event.getFOV() + add);
    }
}
