package com.talvelor.belowland.client.event;

import com.talvelor.belowland.client.ClientPhaseState;
import com.talvelor.belowland.client.dimension.SkyMeshRenderer;
import com.talvelor.belowland.event.Phase;
import com.talvelor.belowland.particle.ModParticles;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the Belowland sky dome in the OVERWORLD from Phase 3 onward,
 * and spawns Black Dust particles above the player.
 *
 * The Black Dust particle spawning is always ON in the Overworld during
 * Phase 3+.
 *
 * The sky dome render reuses SkyMeshRenderer.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverworldBelowlandSky {

    private static final Random RNG = new Random();

    // ── Particle tuning ──────────────────────────────────────────────────────
    /** Particles spawned per client tick. */
    private static final int PARTICLES_PER_TICK = 4;
    /** Horizontal radius around the player to spawn particles in (blocks). */
    private static final double SPAWN_RADIUS    = 14.0;
    /** Minimum Y above the player to spawn at. */
    private static final double MIN_HEIGHT_ABOVE = 6.0;
    /** Maximum Y above the player to spawn at. */
    private static final double MAX_HEIGHT_ABOVE = 16.0;

    /**
     * Set on any frame the dome is drawn and cleared when the phase drops below 3, so
     * SkyMeshRenderer.clear runs once per exit from Phase 3 rather than every frame.
     */
    private static boolean meshReady = false;

    private OverworldBelowlandSky() {}

    // ── Sky dome render ──────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
        // Falling below Phase 3 frees the mesh here and also in the tick handler, whichever fires
        // first.
        if (!ClientPhaseState.atLeast(Phase.PHASE_3)) {
            clearMeshIfNeeded();
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_  == null) return;
        if (mc.f_91074_ == null) return;

        // Only render the sky dome in the Overworld
        if (!mc.f_91073_.m_46472_().equals(Level.f_46428_)) return;

        // The flag is set before rendering so the mesh is still freed later even if this render
        // throws.
        meshReady = true;

        SkyMeshRenderer.render(
                event.getPoseStack(),
                80.0f,
                event.getProjectionMatrix()
        );
    }

    // ── Particle spawning ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!ClientPhaseState.atLeast(Phase.PHASE_3)) {
            clearMeshIfNeeded();
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Nothing spawns while the game is paused, but the phase check and mesh cleanup above
        // still run.
        if (mc.m_91104_())     return;
        ClientLevel level       = mc.f_91073_;
        LocalPlayer player      = mc.f_91074_;
        if (level  == null) return;
        if (player == null) return;
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        double px = player.m_20185_();
        double py = player.m_20186_();
        double pz = player.m_20189_();

        for (int i = 0; i < PARTICLES_PER_TICK; i++) {
            // Random horizontal offset within the spawn radius
            double ox = (RNG.nextDouble() - 0.5) * SPAWN_RADIUS * 2;
            // Offsets cover a 28 by 28 block square centred on the player, not a circle: (0.9 -
            // 0.5) * 14 * 2 = 11.2 blocks.
            double oz = (RNG.nextDouble() - 0.5) * SPAWN_RADIUS * 2;
            // Always above the player
            double oy = MIN_HEIGHT_ABOVE + RNG.nextDouble() * (MAX_HEIGHT_ABOVE - MIN_HEIGHT_ABOVE);

            // At 4 per tick this is 80 particles a second, each spawned 6 to 16 blocks above the
            // player with zero velocity.
            level.m_7106_(
                    ModParticles.BLACK_DUST.get(),
                    px + ox, py + oy, pz + oz,
                    0, 0, 0
            );
        }
    }

    // ── Mesh lifecycle ───────────────────────────────────────────────────────

    private static void clearMeshIfNeeded() {
        if (meshReady) {
            SkyMeshRenderer.clear();
            meshReady = false;
        }
    }
}
