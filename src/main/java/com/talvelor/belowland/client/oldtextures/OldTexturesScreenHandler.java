/*
 * Adds a switch to the bottom-right corner of the pack selection screen. When the mode is off,
 * clicking the switch turns it on directly; when it is on, clicking opens a fading Yes/No popup,
 * and Yes turns it off. Forge screen events drive everything: Init.Post resets the popup,
 * Render.Post draws the switch and then the popup at higher z offsets, and the mouse and key Pre
 * handlers cancel the clicks and Escape presses they consume. The popup's state lives in two
 * shared static fields that openConfirm and closeConfirm always set together, so popupAlpha can
 * fade from the moment of change. Click hit boxes reuse the layout helpers used for drawing, so
 * they line up with what is drawn.
 */
package com.talvelor.belowland.client.oldtextures;

import com.talvelor.belowland.OldMinecraftToggle;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class OldTexturesScreenHandler {
    private OldTexturesScreenHandler() {}

    private static boolean confirmOpen = false;
    /**
     * Holds the time of the last open or close. Resetting it to 0 makes the elapsed time huge, so
     * popupAlpha clamps t to 1 and a closed popup is at alpha 0 at once.
     */
    private static long transitionMillis = 0L;
    private static final long FADE_MS = 160L;

    private static final ResourceLocation WIDGETS =
            new ResourceLocation("minecraft", "textures/gui/widgets.png");
    private static final ResourceLocation TOGGLE_ON =
            new ResourceLocation("belowland", "textures/gui/toggle_on.png");
    private static final ResourceLocation TOGGLE_ON_HOVER =
            new ResourceLocation("belowland", "textures/gui/toggle_on_hover.png");
    private static final ResourceLocation TOGGLE_OFF =
            new ResourceLocation("belowland", "textures/gui/toggle_off.png");
    private static final ResourceLocation TOGGLE_OFF_HOVER =
            new ResourceLocation("belowland", "textures/gui/toggle_off_hover.png");

    /**
     * The switch is translated above the screen's own content, and the popup above the switch so
     * its dimmer covers the switch.
     */
    private static final float Z_TOGGLE = 200f;
    private static final float Z_POPUP = 400f;

    private static final int WHITE = 0xFFFFFFFF;
    /**
     * These are ARGB colours whose top byte is the alpha that withAlpha scales during the fade.
     */
    private static final int TIP_BG = 0xF0100010;
    private static final int TIP_BORDER_TOP = 0x505000FF;
    private static final int TIP_BORDER_BOT = 0x5028007F;

    private static final int TRACK_W = 30;
    private static final int TRACK_H = 16;
    private static final int MARGIN = 10;
    private static final int GAP = 6;

    private static final int POPUP_W = 260;
    private static final int POPUP_H = 84;
    private static final int BTN_W = 72;
    private static final int BTN_H = 20;
    private static final int BTN_GAP = 16;
    private static final int POPUP_RISE = 12;

    private static Component label() {
        return Component.m_237113_("Old Minecraft Textures ")
                .m_7220_(Component.m_237113_("(Recommended)").m_130940_(ChatFormatting.GRAY));
    }

    private static int labelWidth(Font font) { return font.m_92852_(label()); }
    /**
     * The label ends MARGIN px from the right edge. For example, with w=427 and a label width of
     * 150, trackX is 427-10-150-6-30=231, and the label spans 267 to 417.
     */
    private static int trackX(int w, Font f) { return w - MARGIN - labelWidth(f) - GAP - TRACK_W; }
    private static int trackY(int h) { return h - 22; }
    /**
     * The hit box starts 1 px left of and 2 px above the track, and covers the track, the gap and
     * the label, padded to a height of 20.
     */
    private static int hitX(int w, Font f) { return trackX(w, f) - 1; }
    private static int hitY(int h) { return trackY(h) - 2; }
    private static int hitW(Font f) { return TRACK_W + GAP + labelWidth(f) + 2; }
    private static int hitH() { return TRACK_H + 4; }

    private static int popupX(int w) { return (w - POPUP_W) / 2; }
    private static int popupY(int h) { return (h - POPUP_H) / 2; }
    private static int btnY(int h) { return popupY(h) + POPUP_H - BTN_H - 12; }
    /**
     * The two buttons sit symmetrically about w/2, BTN_GAP apart. With w=427, yes spans 133 to 205
     * and no spans 221 to 293.
     */
    private static int yesX(int w) { return w / 2 - BTN_W - BTN_GAP / 2; }
    private static int noX(int w) { return w / 2 + BTN_GAP / 2; }

    /**
     * The test is half-open, so the right and bottom edges fall outside the box.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * t is the elapsed time over 160 ms, clamped to 0..1. Opening ramps the alpha from 0 to 1 and
     * closing ramps it from 1 to 0; for example, 80 ms after a close the alpha is 0.5.
     */
    private static float popupAlpha() {
        float t = Mth.m_14036_((Util.m_137550_() - transitionMillis) / (float) FADE_MS, 0f, 1f);
        return confirmOpen ? t : 1f - t;
    }

    /**
     * The curve gives 0 at p=0 and 1 at p=1, but overshoots in between (about 1.047 at p=0.8). The
     * popup therefore rises slightly past its place before settling.
     */
    private static float easeOutBack(float p) {
        float c1 = 1.70158f, c3 = c1 + 1f, q = p - 1f;
        return 1f + c3 * q * q * q + c1 * q * q;
    }

    /**
     * This scales the existing alpha byte rather than replacing it; for example, 0xC0 (192) at
     * a=0.5 becomes 96 (0x60). The unsigned shift keeps high alpha bytes from sign-extending.
     */
    private static int withAlpha(int argb, float a) {
        int base = (argb >>> 24);
        int na = Math.round(base * a);
        return (na << 24) | (argb & 0x00FFFFFF);
    }

    private static void playClick() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof PackSelectionScreen)) return;
        // The reset runs on every init of this screen, so a popup never survives reopening or
        // resizing.
        confirmOpen = false;
        transitionMillis = 0L;
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof PackSelectionScreen)) return;

        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int w = screen.f_96543_;
        int h = screen.f_96544_;
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();

        // Push and pop keep the z translation from leaking into later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, 0f, Z_TOGGLE);
        renderToggle(g, font, w, h, mouseX, mouseY);
        g.m_280168_().m_85849_();

        float a = popupAlpha();
        // Drawing is skipped once the popup has fully faded, including the idle state after init.
        if (a > 0.001f) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0f, 0f, Z_POPUP);
            renderConfirm(g, font, w, h, mouseX, mouseY, a);
            g.m_280168_().m_85849_();
        }
    }

    private static void renderToggle(GuiGraphics g, Font font, int w, int h, int mouseX, int mouseY) {
        boolean on = OldMinecraftToggle.isEnabled();
        boolean hovered = in(mouseX, mouseY, hitX(w, font), hitY(h), hitW(font), hitH());
        int tx = trackX(w, font);
        int ty = trackY(h);

        ResourceLocation tex;
        if (on) {
            tex = hovered ? TOGGLE_ON_HOVER : TOGGLE_ON;
        } else {
            tex = hovered ? TOGGLE_OFF_HOVER : TOGGLE_OFF;
        }

        // The tint is set to opaque white so the switch texture draws unmodified, even after a
        // faded popup frame.
        g.m_280246_(1f, 1f, 1f, 1f);
        g.m_280163_(tex, tx, ty, 0f, 0f, TRACK_W, TRACK_H, TRACK_W, TRACK_H);

        // The offset (16-8)/2=4 centres an 8 px text line on the track.
        g.m_280614_(font, label(), tx + TRACK_W + GAP, ty + (TRACK_H - 8) / 2, WHITE, true);
    }

    private static void renderConfirm(GuiGraphics g, Font font, int w, int h, int mouseX, int mouseY, float a) {
        // A full-screen gradient dims the screen behind the popup and fades with a.
        g.m_280024_(0, 0, w, h, withAlpha(0xC0101010, a), withAlpha(0xD0101010, a));

        // The popup slides up into place as it fades in
        float rise = (1f - easeOutBack(a)) * POPUP_RISE;
        // At a=0 the panel sits 12 px low, and at a=1 it is in place. The text and buttons move
        // with it until the pop at the end of the method.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, rise, 0f);

        int px = popupX(w), py = popupY(h);
        int x2 = px + POPUP_W, y2 = py + POPUP_H;
        int bg = withAlpha(TIP_BG, a);
        int b1 = withAlpha(TIP_BORDER_TOP, a);
        int b2 = withAlpha(TIP_BORDER_BOT, a);
        // The panel background comes first, then 1 px top and bottom lines, then side borders
        // shaded from the top colour to the bottom colour.
        g.m_280509_(px, py, x2, y2, bg);
        g.m_280509_(px, py, x2, py + 1, b1);
        g.m_280509_(px, y2 - 1, x2, y2, b2);
        g.m_280024_(px, py + 1, px + 1, y2 - 1, b1, b2);
        g.m_280024_(x2 - 1, py + 1, x2, y2 - 1, b1, b2);

        Component l1 = Component.m_237113_("Are you sure?").m_130940_(ChatFormatting.BOLD);
        Component l2 = Component.m_237113_("This is not the intended way to play").m_130940_(ChatFormatting.GRAY);
        g.m_280653_(font, l1, w / 2, py + 14, withAlpha(0xFFFFFFFF, a));
        g.m_280653_(font, l2, w / 2, py + 30, withAlpha(0xFFDCDCDC, a));

        vanillaButton(g, font, yesX(w), btnY(h), Component.m_237113_("Yes"), mouseX, mouseY, a);
        vanillaButton(g, font, noX(w), btnY(h), Component.m_237113_("No"), mouseX, mouseY, a);
        g.m_280168_().m_85849_();
    }

    private static void vanillaButton(GuiGraphics g, Font font, int x, int y, Component text,
            int mouseX, int mouseY, float a) {
        boolean hovered = in(mouseX, mouseY, x, y, BTN_W, BTN_H);
        int textureY = hovered ? 86 : 66;
        // The 72 px button takes 36 px from u=0 and 36 px from u=164 of the 200 px row, so both
        // ends appear unstretched.
        int half = BTN_W / 2;
        // Blending plus the a tint fade the button. The tint and blend state are restored
        // afterwards so later drawing stays opaque.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280246_(1f, 1f, 1f, a);
        // Left and right ends of the 200px wide widgets button texture
        g.m_280218_(WIDGETS, x, y, 0, textureY, half, BTN_H);
        g.m_280218_(WIDGETS, x + half, y, 200 - half, textureY, BTN_W - half, BTN_H);
        g.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        g.m_280653_(font, text, x + half, y + (BTN_H - 8) / 2, withAlpha(0xFFFFFFFF, a));
    }

    @SubscribeEvent
    public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof PackSelectionScreen)) return;

        double mx = event.getMouseX();
        double my = event.getMouseY();
        int w = screen.f_96543_;
        int h = screen.f_96544_;

        // While the popup is visible it swallows every click
        if (confirmOpen || popupAlpha() > 0.001f) {
            // Only an open popup accepts left clicks on its buttons. During the fade-out
            // confirmOpen is false, so clicks fall through to the cancel below until the alpha
            // reaches 0.
            if (confirmOpen && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                if (in(mx, my, yesX(w), btnY(h), BTN_W, BTN_H)) {
                    playClick();
                    closeConfirm();
                    // Yes turns the mode off and starts the popup fading out.
                    OldTexturesClient.applyState(false);
                    event.setCanceled(true);
                    return;
                }
                if (in(mx, my, noX(w), btnY(h), BTN_W, BTN_H)) {
                    playClick();
                    closeConfirm();
                    event.setCanceled(true);
                    return;
                }
            }
            // Any other click while the popup shows is cancelled, so the screen underneath never
            // receives it.
            event.setCanceled(true);
            return;
        }

        // Only a left click operates the switch; other buttons reach the screen as usual.
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        Font font = Minecraft.m_91087_().f_91062_;
        if (in(mx, my, hitX(w, font), hitY(h), hitW(font), hitH())) {
            playClick();
            // When the mode is on, switching it off needs confirmation; when it is off, it turns
            // on at once with no popup.
            if (OldMinecraftToggle.isEnabled()) {
                openConfirm();
            } else {
                OldTexturesClient.applyState(true);
            }
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKeyPress(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof PackSelectionScreen)) return;
        // Escape is consumed only while the popup is open; otherwise the key is left to the
        // screen.
        if (confirmOpen && event.getKeyCode() == GLFW.GLFW_KEY_ESCAPE) {
            closeConfirm();
            event.setCanceled(true);
        }
    }

    /**
     * Both methods restamp the time, so a reversal mid-fade restarts from t=0. For example,
     * closing 50 ms after opening moves the alpha from about 0.31 straight to 1 and fades out from
     * there.
     */
    private static void openConfirm() {
        confirmOpen = true;
        transitionMillis = Util.m_137550_();
    }

    private static void closeConfirm() {
        confirmOpen = false;
        transitionMillis = Util.m_137550_();
    }
}
