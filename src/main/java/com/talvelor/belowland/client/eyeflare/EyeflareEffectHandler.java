/*
 * Drives a short client-side screen effect for the Eyeflare item and its model property.
 * triggerFlash arms two static countdowns, but only when the given player is the local player. The
 * client tick lowers both by one per tick, while the GUI and FOV events read them to draw a
 * centred sprite-sheet flash and to widen the field of view by an amount that decays.
 * registerItemProperties, queued from client setup, adds a "phase" property that maps the item's
 * cooldown fraction to 0, 0.5 or 1 for model overrides.
 */
package com.talvelor.belowland.client.eyeflare;

import com.talvelor.belowland.item.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EyeflareEffectHandler {

    private EyeflareEffectHandler() {}

    private static final ResourceLocation FLASH_TEXTURE =
            new ResourceLocation("belowland", "textures/gui/eyeflare_flash.png");

    private static final int FRAME_COUNT = 7;
    private static final int FRAME_W = 300;
    private static final int FRAME_H = 300;
    /**
     * The texture is one row of seven 300×300 frames, so the sheet is 2100×300 and frame n starts
     * at u = n × 300.
     */
    private static final int SHEET_W = FRAME_COUNT * FRAME_W;
    private static final int SHEET_H = FRAME_H;
    private static final int TICKS_PER_FRAME = 1;
    /**
     * With one tick per frame, the flash lasts 7 ticks and shows each frame once.
     */
    private static final int FLASH_TOTAL_TICKS = FRAME_COUNT * TICKS_PER_FRAME;
    private static final int RENDER_SIZE = 192;

    private static final float FOV_BUMP_DEGREES = 12.0f;
    private static final int DISTORT_TOTAL_TICKS = 20;

    /**
     * Countdowns shared by triggerFlash, the tick handler and the render handlers; zero means the
     * effect is off, and the tick handler never takes them below zero.
     */
    private static int flashTicks = 0;
    private static int distortTicks = 0;


    public static void triggerFlash(Player firingPlayer) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Identity comparison, so a flash fired by any other player leaves the local screen
        // untouched.
        if (firingPlayer != mc.f_91074_) return;
        flashTicks = FLASH_TOTAL_TICKS;
        distortTicks = DISTORT_TOTAL_TICKS;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (flashTicks > 0) flashTicks--;
        if (distortTicks > 0) distortTicks--;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (flashTicks <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        int elapsed = FLASH_TOTAL_TICKS - flashTicks;
        // Example: right after triggering, flashTicks is 7, so elapsed is 0 and frame is 0; at
        // flashTicks 1, elapsed is 6 and frame is 6. The min keeps the index on the last frame if
        // the numbers ever run past it.
        int frame = Math.min(FRAME_COUNT - 1, elapsed / TICKS_PER_FRAME);

        GuiGraphics g = event.getGuiGraphics();
        int screenW = g.m_280182_();
        int screenH = g.m_280206_();
        // Centres the 192-pixel square on the scaled screen; on a 480×270 screen, x = 144 and y =
        // 39.
        int x = (screenW - RENDER_SIZE) / 2;
        int y = (screenH - RENDER_SIZE) / 2;


        // Blending lets the frame's alpha show the scene beneath; it is turned off again after the
        // draw so later GUI drawing starts without it.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The arguments are the destination square, the current frame's source offset and 300×300
        // size, and the whole sheet size, so the frame is scaled down into 192×192.
        g.m_280411_(FLASH_TEXTURE,
                x, y,
                RENDER_SIZE, RENDER_SIZE,
                frame * FRAME_W, 0,
                FRAME_W, FRAME_H,
                SHEET_W, SHEET_H);
        RenderSystem.disableBlend();
    }


    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (distortTicks <= 0) return;


        // t falls from 1 to 0 as distortTicks counts down, and squaring makes the bump drop
        // fastest at first. Example: distortTicks 10 gives t 0.5, eased 0.25, and so a 3-degree
        // increase.
        float t = distortTicks / (float) DISTORT_TOTAL_TICKS;
        float eased = t * t;
        // Adds to whatever FOV the event already holds instead of replacing it.
        event.setFOV(event.getFOV() + FOV_BUMP_DEGREES * eased);
    }


    public static void registerItemProperties() {
        ItemProperties.register(ModItems.EYEFLARE.get(),
                new ResourceLocation("belowland", "phase"),
                (stack, level, entity, seed) -> {
                    if (entity instanceof Player p) {
                        float pct = p.m_36335_().m_41521_(stack.m_41720_(), 0.0f);
                        // Example of the mapping: a fraction of 0.4 gives 0.5, anything at or
                        // above 0.999 gives 1, and zero or less gives 0.
                        if (pct <= 0.0f) return 0.0f;
                        if (pct >= 0.999f) return 1.0f;      // 갓 번짐
                        return 0.5f;                         // 충전 중
                    }
                    // A null entity or any holder that is not a player always gets phase 0.
                    return 0.0f;
                });
    }
}
