package com.talvelor.belowland.client.item;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.client.effect.CameraJitterShake;
import com.talvelor.belowland.mixin.GameRendererAccessor;
import com.talvelor.belowland.mixin.PostChainAccessor;
import com.mojang.blaze3d.shaders.Uniform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Impact feedback for the light amulet's double jump.
 *
 * <p>{@link #cameraOffset(float)} gives a translational shake,
 * {@link #onCameraAngles} adds a rotational shake via
 * {@link ViewportEvent.ComputeCameraAngles}, and a blur post shader is
 * driven on {@link TickEvent.RenderTickEvent}.
 *
 * <p>All three are driven by ONE {@link CameraJitterShake} so they can never
 * disagree — they run together and share the same intensity.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class LightAmuletDoubleJumpFx {
    private LightAmuletDoubleJumpFx() {}

    /** Blur post shader; its {@code BlurAmount} uniform fades with the shake. */
    private static final ResourceLocation BLUR_SHADER = new ResourceLocation("belowland",
            "shaders/post/light_amulet_jump_blur.json");

    /** The whole blur/shake run. */
    private static final long DURATION_MS = 400L;
    /** Shake strength on trigger; a {@code magnitude} of this reads as full blur. */
    private static final double SHAKE_PEAK = 0.09;
    /** Max blur-shader uniform value (0-1); faded by intensity. */
    private static final float BLUR_PEAK = 0.95f;

    /** The one shared shake. */
    private static final CameraJitterShake SHAKE = new CameraJitterShake(
            15.0, 30f, 8f, 0.35, 25L, true);

    // Read and written from the render thread only (ComputeCameraAngles and
    // RenderTickEvent are both client render-thread events), so plain fields
    // are safe.
    private static boolean blurActive = false;
    private static PostChain ownedChain = null;

    /** Start a shake — call client-side when the jump is predicted. */
    public static void trigger() {
        // Retriggering during a run hands the shake new peak and duration values.
        SHAKE.trigger(SHAKE_PEAK, DURATION_MS);
    }

    /** Current camera offset of the shake. */
    public static double[] cameraOffset(float partialTick) {
        // The partial tick is not used; the shake reads its own clock.
        return SHAKE.cameraOffset();
    }

    /** Adds the shake's yaw and pitch and sets its roll. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float[] rot = SHAKE.rotationOffset();
        // Null means the shake is idle, so the camera angles are left untouched.
        if (rot == null) return;
        event.setYaw(event.getYaw() + rot[0]);
        event.setPitch(event.getPitch() + rot[1]);
        // Roll is replaced rather than added, so any roll set earlier in the event is lost while
        // the shake runs.
        event.setRoll(rot[2]);
    }

    /**
     * Drives the blur: activates only while no other post chain owns the
     * slot, sets the shader's {@code BlurAmount} uniform every frame while
     * active, and releases the chain when the shake reaches 0. A chain
     * swapped by something else underneath us is no longer ours to
     * release — we just drop the reference.
     */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Render ticks can arrive before the game renderer exists.
        if (mc.f_91063_ == null) return;

        double amount = SHAKE.magnitude();
        boolean shouldBeActive = amount > 0;
        // Example: magnitude 0.045 against the 0.09 peak gives 0.5, so the blur uniform is 0.475.
        float blurFade = shouldBeActive ? (float) Math.min(1.0, amount / SHAKE_PEAK) : 0f;
        GameRendererAccessor accessor = (GameRendererAccessor) mc.f_91063_;

        if (shouldBeActive && !blurActive) {
            // The blur is never stacked on another post effect; that frame just runs without blur.
            if (accessor.belowland$getPostEffect() != null) {
                return; // another effect owns the slot
            }
            try {
                mc.f_91063_.m_109128_(BLUR_SHADER);
                // The installed chain is stored so a later swap by anything else can be detected.
                ownedChain = accessor.belowland$getPostEffect();
                if (ownedChain == null) return; // load failed inside the renderer
                blurActive = true;
            } catch (Exception e) {
                Belowland.LOGGER.error("[Belowland] Failed to load double-jump blur shader", e);
                // A failing shader is retried on the next frame while the shake lasts, logging
                // each time.
                return;
            }
        }

        if (!blurActive) return;

        // Checked before shutdown so that a foreign chain is never shut down.
        if (accessor.belowland$getPostEffect() != ownedChain) {
            // Chain swapped underneath us: a foreign shader owns the slot
            // now — drop our reference only, releasing someone else's chain
            // would steal their effect.
            blurActive = false;
            ownedChain = null;
            return;
        }

        if (!shouldBeActive) {
            try {
                // Shutting down clears the renderer's post effect slot, which is only done while
                // it still holds our chain.
                mc.f_91063_.m_109086_();
            } catch (Exception ignored) {
                // Chain already torn down.
            }
            blurActive = false;
            ownedChain = null;
            return;
        }

        // Blur scales with the shared magnitude so it sharpens exactly as
        // the view straightens.
        setBlurUniform(ownedChain, BLUR_PEAK * blurFade);
    }

    private static void setBlurUniform(PostChain chain, float value) {
        // Every pass is scanned because the uniform may live in any of them; passes without it are
        // skipped.
        for (PostPass pass : ((PostChainAccessor) chain).belowland$getPasses()) {
            Uniform u = pass.m_110074_().m_108952_("BlurAmount");
            if (u != null) {
                u.m_5985_(value);
            }
        }
    }
}
