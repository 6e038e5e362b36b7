package com.talvelor.belowland.client.event;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.ModSounds;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side handler for the MemoriesScare mob's attack effect:
 * <ul>
 *   <li>Plays the glitch screen shader for 1 second (20 ticks).</li>
 *   <li>Shakes the camera using the ComputeCameraAngles hook instead of
 *       mutating LocalPlayer.xRot/yRot.</li>
 *   <li>Plays the glitch sound at full volume.</li>
 * </ul>
 *
 * This class runs on the client only and never interferes with mouse
 * sensitivity because it does NOT write to LocalPlayer rotation fields.
 * All camera modifications are applied via {@link ViewportEvent.ComputeCameraAngles}
 * which is purely a rendering-layer offset.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class MemoriesReminderHandler {

    /** How many client-ticks (20 tps) the effect lasts. */
    private static final int DURATION_TICKS = 20; // 1 second

    /** The post-processing shader resource location. */
    private static final ResourceLocation SHADER =
            new ResourceLocation("belowland", "shaders/post/memoriesreminder.json");

    // ── Mutable state ─────────────────────────────────────────────────────────

    /** Ticks remaining for the visual effect. 0 = inactive. */
    private static int ticksRemaining = 0;

    /** Whether the glitch shader is currently assigned. */
    private static boolean shaderActive = false;

    // Shake offsets applied in ComputeCameraAngles
    private static final Random SHAKE_RNG = new Random();
    /**
     * Offsets are re-rolled only in the client tick and read every frame, so the shake changes at
     * most 20 times a second rather than per frame.
     */
    private static float yawOffset = 0f;
    private static float pitchOffset = 0f;
    private static float rollOffset = 0f;

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Fires the effect on the client.
     */
    public static void trigger() {
        Minecraft mc = Minecraft.m_91087_();
        // Both the player and the level are read below for the sound position, so the whole effect
        // is skipped until both exist.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // Start the effect
        ticksRemaining = DURATION_TICKS;

        // Load the glitch shader
        try {
            // A failed shader load is only logged; the timer and sound still run so the shake and
            // audio happen without the overlay.
            mc.f_91063_.m_109128_(SHADER);
            shaderActive = true;
        } catch (Exception e) {
            Belowland.LOGGER.warn("[Belowland] Failed to load memoriesreminder shader: {}", e.toString());
        }

        // Play glitch sound at full volume at the player's position
        mc.f_91073_.m_7785_(
                mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                ModSounds.MEMORIES_SCARE.get(), SoundSource.MASTER,
                1.0f, 1.0f, false);
    }

    // ── Client tick handler ───────────────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Once the counter is out, offsets are zeroed so a later trigger never starts from stale
        // angles.
        if (ticksRemaining <= 0) {
            // Snap offsets to 0 as soon as the effect ends
            rollOffset  = 0f;
            pitchOffset = 0f;
            yawOffset   = 0f;
            return;
        }

        // Re-randomise the shake offsets each tick
        yawOffset   = (SHAKE_RNG.nextFloat() * 2f - 1f) * 130f;
        // Each axis is drawn uniformly from -130 to +130 degrees; a nextFloat of 0.75 gives (1.5 -
        // 1) * 130 = 65.
        pitchOffset = (SHAKE_RNG.nextFloat() * 2f - 1f) * 130f;
        rollOffset  = (SHAKE_RNG.nextFloat() * 2f - 1f) * 130f;

        // Decrement comes after the roll, so a fresh trigger yields exactly DURATION_TICKS rolls:
        // ticksRemaining 20 rolls and drops to 19, down to 1 rolling and dropping to 0.
        ticksRemaining--;

        // Deactivate the shader when the timer expires
        if (ticksRemaining <= 0 && shaderActive) {
            // The shader is cleared only if this handler set it; if loading failed in trigger,
            // shaderActive is false and nothing is unloaded here.
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91063_.m_109086_();
            shaderActive = false;
        }
    }

    // ── Camera angles hook ────────────────────────────────────────────────────

    /**
     * Handles {@link ViewportEvent.ComputeCameraAngles}.
     *
     * <p>We add viewpoint-shake offsets here so the player's actual
     * mouse input (which writes to LocalPlayer.xRot/yRot in the tick)
     * is never disturbed — the camera angles are blended at the render
     * level only.</p>
     */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // The same guard as the tick means the last rolled offsets stop being applied on the frame
        // after the counter hits 0, even before the tick zeroes them.
        if (ticksRemaining <= 0) return;

        // Apply shake delta on top of the default camera orientation.
        event.setYaw(event.getYaw() + yawOffset);
        event.setPitch(event.getPitch() + pitchOffset);
        event.setRoll(event.getRoll() + rollOffset);
    }
}
