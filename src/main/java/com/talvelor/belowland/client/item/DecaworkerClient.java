package com.talvelor.belowland.client.item;

import com.talvelor.belowland.network.C2SDecaworkerGlidePacket;
import com.talvelor.belowland.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Decaworker Sprout, client side. Keeps the deployed flag and stamina fraction pushed by
 * S2CDecaworkerStatePacket and the wake window started by S2CDecaworkerWakePacket (read by the
 * item's sleep/wake animation), and turns input into the glide the item's tooltip describes:
 * while deployed, RIGHT CLICK grabs the moth and rides it, holding JUMP flies up as long as it has
 * stamina, SNEAK lets go. The motion is applied locally; the server only hears of changes to
 * (gliding, rising) through {@link C2SDecaworkerGlidePacket}, and letting go dismisses the moth.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DecaworkerClient {
    private DecaworkerClient() {}

    /** Upward acceleration per tick while rising (blocks/tick²). */
    private static final double RISE_ACCEL = 0.12;
    /** Upward speed cap while rising (blocks/tick). */
    private static final double RISE_SPEED = 0.42;
    /** Fastest descent while carried and not rising (blocks/tick). */
    private static final double GLIDE_FALL = 0.10;

    private static boolean deployed = false;
    private static float staminaFraction = 1.0F;
    /** Wall-clock end of the wake animation; 0 when none was started. */
    private static long wakeUntilMs = 0L;

    private static boolean gliding = false;
    private static boolean useWasDown = false;
    private static boolean lastSentGliding = false;
    private static boolean lastSentRising = false;
    /** A new LocalPlayer instance (world or dimension change) drops the glide. */
    private static LocalPlayer tracked = null;

    /** The server's deployed flag and stamina (0..1); losing the moth ends a glide. */
    public static void setState(boolean isDeployed, float stamina) {
        deployed = isDeployed;
        staminaFraction = stamina;
        // The next tick then sends gliding = false.
        if (!isDeployed) gliding = false;
    }

    /** Plays the item's wake animation for the given milliseconds. */
    public static void startWake(int wakeMs) {
        // The end is a wall-clock time, so a wakeMs of zero or less never counts as waking.
        wakeUntilMs = System.currentTimeMillis() + wakeMs;
    }

    public static boolean isWaking() {
        return System.currentTimeMillis() < wakeUntilMs;
    }

    /** True while the local player is carried by their moth. */
    public static boolean isGliding() {
        return gliding;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // START, so the velocity is set before the player's own movement this tick.
        if (event.phase != TickEvent.Phase.START) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc.f_91074_;
        if (lp == null || mc.f_91073_ == null) {
            // Out of the world: the server forgets the glide and the moth on logout.
            tracked = null;
            deployed = false;
            staminaFraction = 1.0F;
            resetGlide();
            return;
        }
        // Also true on the first tick in a world, when tracked is null.
        if (lp != tracked) {
            // The server ends the glide itself on a dimension change, so nothing is sent.
            resetGlide();
            tracked = lp;
        }
        // While paused, no input is read and nothing is sent; useWasDown keeps its last value.
        if (mc.m_91104_()) return;

        // Rising edge of the use key, so holding it does not re-grab after letting go.
        boolean useDown = mc.f_91066_.f_92095_.m_90857_();
        // A click counts only on the tick the key goes down.
        boolean useClick = useDown && !useWasDown;
        useWasDown = useDown;

        if (!deployed) {
            gliding = false;
        } else if (!gliding) {
            if (useClick && !lp.m_5833_()) gliding = true;
        } else if (lp.m_6144_()) {
            gliding = false;
        }

        // The moth only lifts while it has stamina left; at zero the player just glides.
        boolean rising = gliding && mc.f_91066_.f_92089_.m_90857_() && staminaFraction > 0.0F;
        // The stamina value is the last one the server pushed, not counted down here.
        if (gliding) carry(lp, rising);
        sendIfChanged(gliding, rising);
    }

    /** Rising climbs toward RISE_SPEED; otherwise the fall is held to a slow glide. */
    private static void carry(LocalPlayer lp, boolean rising) {
        Vec3 v = lp.m_20184_();
        double vy = v.f_82480_;
        if (rising) {
            // For example, from -0.3 the speed goes -0.18, -0.06, 0.06, and so on, up to 0.42.
            vy = Math.min(vy + RISE_ACCEL, RISE_SPEED);
        } else if (!lp.m_20096_()) {
            vy = Math.max(vy, -GLIDE_FALL);
        }
        lp.m_20334_(v.f_82479_, vy, v.f_82481_);
        lp.f_19812_ = true;
        // The server cancels fall distance too; clearing it here keeps the client in step.
        lp.f_19789_ = 0.0F;
    }

    /** Only transitions are sent, at most one packet per tick. */
    private static void sendIfChanged(boolean g, boolean r) {
        // Compared against the last pair sent, not the last pair seen.
        if (g == lastSentGliding && r == lastSentRising) return;
        ModNetworking.sendToServer(new C2SDecaworkerGlidePacket(g, r));
        lastSentGliding = g;
        lastSentRising = r;
    }

    /**
     * The lastSent flags are cleared without sending, so the next true state is sent again.
     */
    private static void resetGlide() {
        gliding = false;
        useWasDown = false;
        lastSentGliding = false;
        lastSentRising = false;
    }
}
