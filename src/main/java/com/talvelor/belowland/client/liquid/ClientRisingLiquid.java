package com.talvelor.belowland.client.liquid;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side state of the rising liquid. Receives snapshots via
 * {@link #apply} and exposes the current liquid-surface Y plus a shared
 * animation clock. Both can be frozen for the flood death cutscene.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class ClientRisingLiquid {

    // Origin of the shared animation clock.
    private static final long ANIM_START_MS = System.currentTimeMillis();

    // Latest snapshot (last write wins).
    private static volatile boolean     running = false;
    private static volatile ResourceLocation dim = null;
    private static volatile double serverY = 0;
    private static volatile double rate = 0;     // liquid Y change per tick

    // Rendered liquid Y: advanced by `rate` each client tick and pulled toward
    // the snapshot's serverY on each apply().
    private static double displayY = 0;

    // Freeze for the death cutscene: holds the rendered Y and the animation clock.
    private static boolean frozen        = false;
    private static double  frozenAnim    = 0;

    private ClientRisingLiquid() {}

    /** Feed in a rising-liquid snapshot. Ignored while frozen. */
    public static void apply(boolean active, ResourceLocation dimId, double y, double deltaPerTick) {
        // While frozen, snapshots are dropped entirely, including running/dim, so the cutscene
        // keeps the state it froze with.
        if (frozen) return;   // render state held for the death cutscene
        boolean wasRunning = running;
        running = active;
        dim     = dimId;
        serverY = y;
        rate    = deltaPerTick;

        // An inactive snapshot leaves displayY at its last value.
        if (!active) return;
        if (!wasRunning) {
            displayY = y;                 // snap on fresh start
        } else if (Math.abs(serverY - displayY) > 2.0) {
            displayY = y;                 // too far off: resync to the snapshot
        } else {
            // Smooth toward the server target with a half-blend.
            displayY += (serverY - displayY) * 0.5;
        }
    }

    /** True only if a rising liquid is running in the player's current dimension. */
    public static boolean activeHere() {
        if (!running || dim == null) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        return mc.f_91073_.m_46472_().m_135782_().equals(dim);
    }

    /** Liquid-surface Y for rendering, extrapolated by the partial tick unless frozen. */
    public static double renderY(float partialTick) {
        // Extrapolation adds the fraction of one tick's rise; e.g. rate 0.05 at partialTick 0.5
        // adds 0.025.
        return frozen ? displayY : displayY + rate * partialTick;
    }

    /** Seconds on the shared animation clock; held while frozen. */
    public static double animationSeconds() {
        // Clock counts from class load, so all animations sharing it stay in phase.
        return frozen ? frozenAnim : wallClock();
    }

    // ---- Freeze (death cutscene) ---------------------------------------

    /** Freeze the rendered liquid + animation clock (cutscene start). */
    public static void freeze() {
        // Repeat freeze() calls keep the first frozen clock value.
        if (frozen) return;
        frozenAnim = wallClock();
        frozen = true;
    }

    /** Unfreeze — rendering resumes from the frozen state (cutscene end). */
    public static void unfreeze() { frozen = false; }

    /** Whether the death-cutscene freeze is active. */
    public static boolean isFrozen() { return frozen; }

    private static double wallClock() {
        return (System.currentTimeMillis() - ANIM_START_MS) / 1000.0;
    }

    /** Advance the rendered Y by one tick of rise while active here and not frozen. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (frozen) return;
        // displayY only advances while the liquid runs in the player's current dimension.
        if (!activeHere()) return;
        displayY += rate;
    }
}
