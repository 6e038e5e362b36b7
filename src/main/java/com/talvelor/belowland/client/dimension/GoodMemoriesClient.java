package com.talvelor.belowland.client.dimension;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.dimension.ModDimensions;
import com.talvelor.belowland.entity.ModSounds;
import com.talvelor.belowland.mixin.GameRendererAccessor;
import com.mojang.blaze3d.platform.Window;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.stb.STBImage;

/**
 * Client-side registration for {@code belowland:goodmemories}. Two concerns:
 *
 * <p>1) {@link RegisterDimensionSpecialEffectsEvent} — a normal sky with a
 * blue-grey fog that dims with daylight.
 *
 * <p>2) Forge-bus watchers that react to whether the local player is
 * currently in the goodmemories dimension:
 * <ul>
 *   <li>{@link Ambiance} — plays {@code belowland:gmambiance} once per entry,
 *       non-spatial, and stops it on exit.</li>
 *   <li>{@link Cursor} — swaps the GLFW cursor to a PNG loaded from
 *       {@code cursor_pointer.png} while a screen is open, swaps back to default otherwise.</li>
 *   <li>{@link OptionsOverride} — forces view bobbing off and the render distance
 *       while active, restores the player's values on exit.</li>
 *   <li>{@link PostEffect} — loads the goodmemories post shader while active.</li>
 *   <li>{@link HudOffset} — lifts and scales the main HUD.</li>
 *   <li>{@link UiSound} — click sound on mouse presses in screens.</li>
 * </ul>
 */
public final class GoodMemoriesClient {

    public static final ResourceLocation GM_EFFECTS =
        new ResourceLocation("belowland", "goodmemories");

    private GoodMemoriesClient() {}

    /**
     * True only when a client level exists and it is the goodmemories dimension; false in menus.
     */
    public static boolean isActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;
        return mc.f_91073_.m_46472_().equals(ModDimensions.BELOWLAND_GOODMEMORIES);
    }

    // ---------------------------------------------------------------------
    // (1) Renderer
    // ---------------------------------------------------------------------

    @Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void onRegisterEffects(RegisterDimensionSpecialEffectsEvent event) {
            event.register(GM_EFFECTS, new SkyEffects());
        }
    }

    /** Normal sky with a blue-grey fog that never drops below 35% brightness. */
    private static final class SkyEffects extends DimensionSpecialEffects {
        SkyEffects() {
            // NaN cloud height disables clouds; ground-level sky flag true, vanilla normal sky.
            super(Float.NaN, true, SkyType.NORMAL, false, false);
        }

        @Override
        public Vec3 m_5927_(Vec3 base, float daylight) {
            // Daylight is clamped to at least 0.35. Example: daylight 0.2 gives d 0.35 and fog
            // about (0.217, 0.252, 0.298).
            float d = Math.max(0.35F, daylight);
            return new Vec3(0.62 * d, 0.72 * d, 0.85 * d);
        }

        @Override
        public boolean m_5781_(int x, int y) {
            // No column counts as foggy, so no thick fog is drawn near the player.
            return false;
        }
    }

    // ---------------------------------------------------------------------
    // (2) Watchers
    // ---------------------------------------------------------------------

    @Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
    public static final class ForgeEvents {
        private ForgeEvents() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent e) {
            // END phase only, so state is read after the client tick has updated the level.
            if (e.phase != TickEvent.Phase.END) return;
            boolean inDim = isActive();
            Ambiance.tick(inDim);
            Cursor.tick(inDim);
            OptionsOverride.tick(inDim);
            PostEffect.tick(inDim);
        }

        /**
         * Shift the main HUD up by 20 px
         * (translated up, then scaled 1.1× around the bottom centre).
         * Only fires when the active overlay belongs to a main play-screen HUD
         * element, so vignette / portal / spyglass / crosshair aren't affected.
         */
        @SubscribeEvent
        public static void onHudPre(RenderGuiOverlayEvent.Pre event) {
            // Pre and Post must both apply the same filter so every push is matched by one pop.
            HudOffset.pre(event);
        }

        @SubscribeEvent
        public static void onHudPost(RenderGuiOverlayEvent.Post event) {
            HudOffset.post(event);
        }

        /** Any mouse-button press in a screen while on the goodmemories dimension → click sound. */
        @SubscribeEvent
        public static void onScreenClick(ScreenEvent.MouseButtonPressed.Pre event) {
            // UiSound itself checks whether the dimension is active.
            UiSound.click();
        }
    }

    /**
     * Plays {@code belowland:gmambiance} once per dimension entry and stops it
     * when the player leaves.
     */
    private static final class Ambiance {
        private static AmbianceOnce active = null;
        /** Set when we play on enter, cleared when we leave. Guards against
         *  replaying on every tick while in the dim. */
        private static boolean playedThisEntry = false;

        static void tick(boolean inDim) {
            // Plays once per entry; staying in the dimension never restarts it, even after the
            // track ends.
            if (inDim && !playedThisEntry) {
                active = new AmbianceOnce();
                Minecraft.m_91087_().m_91106_().m_120367_(active);
                playedThisEntry = true;
            } else if (!inDim) {
                // Fast cut when leaving — no fade.
                if (active != null) {
                    // kill also sets the flag so the instance stops itself on its next tick.
                    active.kill();
                    active = null;
                }
                playedThisEntry = false;
            }
        }

        private static final class AmbianceOnce extends AbstractTickableSoundInstance {
            private boolean killed = false;

            AmbianceOnce() {
                super(ModSounds.GMAMBIANCE.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
                this.f_119578_ = false;     // no loop
                this.f_119579_ = 0;         // no restart delay
                this.f_119573_ = 0.7F;
                this.f_119574_ = 1.0F;
                this.f_119582_ = true;      // relative to the listener, not positional
            }

            @Override
            public void m_7788_() {
                // Stops itself if killed or once the player is no longer in the dimension, even if
                // tick's cleanup has not run.
                if (killed || !isActive()) {
                    this.m_119609_();
                }
            }

            void kill() {
                killed = true;
                this.m_119609_();
            }
        }
    }

    /**
     * Replaces the cursor with a PNG loaded from a raw resource path
     * (not a registered Minecraft texture id). The PNG is decoded via
     * {@link STBImage} and wrapped in a GLFW cursor.
     */
    private static final class Cursor {
        private static long cursorHandle = 0;
        private static boolean attempted = false;
        private static boolean currentlyApplied = false;

        static void tick(boolean inDim) {
            loadOnce();
            // A handle of 0 means loading failed; the cursor is then never touched again, since
            // loading is tried once only.
            if (cursorHandle == 0) return;

            Minecraft mc = Minecraft.m_91087_();
            // Only apply the custom cursor while a screen is open.
            boolean shouldUse = inDim && mc.f_91080_ != null;
            // GLFW is called only when the wanted state changes, not every tick.
            if (shouldUse == currentlyApplied) return;
            currentlyApplied = shouldUse;

            long window = mc.m_91268_().m_85439_();
            // Cursor handle 0 restores the default system cursor.
            GLFW.glfwSetCursor(window, shouldUse ? cursorHandle : 0L);
        }

        private static void loadOnce() {
            if (attempted) return;
            // Set before loading so a failure is not retried each tick.
            attempted = true;
            try (InputStream is = GoodMemoriesClient.class
                    .getResourceAsStream("/assets/belowland/textures/gui/cursor_pointer.png")) {
                if (is == null) {
                    Belowland.LOGGER.warn("cursor png not found in jar");
                    return;
                }
                byte[] bytes = is.readAllBytes();
                // STB needs a direct buffer, so the bytes are copied into one and flipped for
                // reading.
                ByteBuffer file = BufferUtils.createByteBuffer(bytes.length);
                file.put(bytes).flip();
                int[] w = new int[1], h = new int[1], ch = new int[1];
                // Forcing 4 channels yields RGBA, the layout GLFW cursor images need.
                ByteBuffer pixels = STBImage.stbi_load_from_memory(file, w, h, ch, 4);
                if (pixels == null) {
                    Belowland.LOGGER.warn("stb cursor decode failed: {}", STBImage.stbi_failure_reason());
                    return;
                }
                GLFWImage img = GLFWImage.malloc();
                img.width(w[0]);
                img.height(h[0]);
                img.pixels(pixels);
                // Hotspot is at pixel (16, 16) of the image.
                cursorHandle = GLFW.glfwCreateCursor(img, 16, 16);
                // The GLFWImage struct and decoded pixels are freed after the cursor is created.
                img.free();
                STBImage.stbi_image_free(pixels);
                Belowland.LOGGER.info("xbox cursor loaded ok");
            } catch (Exception e) {
                Belowland.LOGGER.warn("cursor load failed", e);
            }
        }
    }

    /**
     * Forces view bobbing off and the render distance to {@link #FORCED_RD}
     * while in the dim. Restores both saved values on exit.
     */
    private static final class OptionsOverride {
        private static final int FORCED_RD = 6;
        private static boolean overridden = false;
        private static boolean savedBob;
        private static int savedRd;

        /**
         * Values are saved only on the entry transition, so changes made inside the dimension are
         * overwritten on exit by the saved ones.
         */
        static void tick(boolean inDim) {
            Options opts = Minecraft.m_91087_().f_91066_;
            if (inDim && !overridden) {
                savedBob = opts.m_231830_().m_231551_();
                // Read before writing the forced values, or the restore would bring back the
                // forced ones.
                savedRd = opts.m_231984_().m_231551_();
                opts.m_231830_().m_231514_(false);
                opts.m_231984_().m_231514_(FORCED_RD);
                overridden = true;
                Belowland.LOGGER.info("gm: forced rd=6, bob off");
            } else if (!inDim && overridden) {
                opts.m_231830_().m_231514_(savedBob);
                opts.m_231984_().m_231514_(savedRd);
                overridden = false;
                Belowland.LOGGER.info("gm: restored options");
            }
        }
    }

    /**
     * Loads the goodmemories post effect into the GameRenderer while inside
     * goodmemories, and closes and clears it on exit.
     */
    private static final class PostEffect {
        private static final ResourceLocation SHADER =
            new ResourceLocation("belowland", "shaders/post/goodmemories.json");
        private static boolean wasActive = false;

        static void tick(boolean inDim) {
            GameRenderer gr = Minecraft.m_91087_().f_91063_;
            GameRendererAccessor acc =
                (GameRendererAccessor) (Object) gr;

            if (inDim) {
                // Re-load whenever no post effect is currently set.
                if (acc.getPostEffect() == null) {
                    try {
                        gr.m_109128_(SHADER);
                    } catch (Exception e) {
                        Belowland.LOGGER.warn("failed to load goodmemories shader", e);
                    }
                }
                // Marks that exit cleanup is needed.
                wasActive = true;
            } else if (wasActive) {
                PostChain current = acc.getPostEffect();
                if (current != null) {
                    // Closed on exit whatever effect is current at that moment, not only the
                    // goodmemories one.
                    current.close();
                    acc.setPostEffect(null);
                }
                wasActive = false;
            }
        }
    }

    /**
     * While on the goodmemories dim, shifts the main HUD elements up
     * by {@link #PADDING} px and scales them 1.1× anchored at the bottom
     * centre of the screen — so everything stays centred horizontally.
     * Only overlays that belong to the "main-screen HUD" group are transformed;
     * everything else (vignette, portal, spyglass, crosshair, etc.) is untouched.
     *
     * <p>After the Post event the pose is popped back.
     */
    private static final class HudOffset {
        private static final float PADDING = 20f;
        private static final float SCALE = 1.1f;

        /** Main-screen HUD overlay ids that should be displaced. */
        private static final Set<ResourceLocation> SHIFTED = Set.of(
            VanillaGuiOverlay.HOTBAR.id(),
            VanillaGuiOverlay.PLAYER_HEALTH.id(),
            VanillaGuiOverlay.ARMOR_LEVEL.id(),
            VanillaGuiOverlay.FOOD_LEVEL.id(),
            VanillaGuiOverlay.AIR_LEVEL.id(),
            VanillaGuiOverlay.EXPERIENCE_BAR.id(),
            VanillaGuiOverlay.JUMP_BAR.id(),
            VanillaGuiOverlay.MOUNT_HEALTH.id(),
            VanillaGuiOverlay.ITEM_NAME.id()
        );

        static void pre(RenderGuiOverlayEvent.Pre event) {
            if (!isActive()) return;
            // Overlays outside SHIFTED get no push, so post must skip them too.
            if (!SHIFTED.contains(event.getOverlay().id())) return;

            Window w = Minecraft.m_91087_().m_91268_();
            // Scaled GUI width and height, the same units the HUD is drawn in.
            float sw = w.m_85445_();
            float sh = w.m_85446_();

            GuiGraphics g = event.getGuiGraphics();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, -PADDING, 0);      // shift whole HUD up
            // Translate, scale, translate back scales around (sw/2, sh). Example: sw 400, sh 240
            // leaves the point (200, 240) fixed, and a point at (100, 200) moves to (90, 196)
            // before the 20 px lift.
            g.m_280168_().m_252880_(sw / 2f, sh, 0);      // scale around bottom-centre
            g.m_280168_().m_85841_(SCALE, SCALE, 1f);
            g.m_280168_().m_252880_(-sw / 2f, -sh, 0);
        }

        static void post(RenderGuiOverlayEvent.Post event) {
            if (!isActive()) return;
            if (!SHIFTED.contains(event.getOverlay().id())) return;
            // Pops the pose pushed in pre for this same overlay.
            event.getGuiGraphics().m_280168_().m_85849_();
        }
    }

    /** UI click sound for any mouse press on goodmemories. */
    private static final class UiSound {
        static void click() {
            if (!isActive()) return;
            SoundEvent ev = BuiltInRegistries.f_256894_.m_7745_(
                new ResourceLocation("belowland", "ui_press"));
            // No sound plays if ui_press is not registered.
            if (ev == null) return;
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119752_(ev, 1.0F));
        }
    }
}
