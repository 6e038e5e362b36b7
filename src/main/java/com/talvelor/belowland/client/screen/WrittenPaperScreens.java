/*
 * Opens client screens for the paper item, choosing a read-only viewer for signed stacks and an
 * editor otherwise. Base runs one timer, animStart, that both the open and close phases measure
 * from. Each frame a subclass calls ensureAnimStart, reads getYOffset and getFadeAlpha, passes the
 * paper's top edge to renderPaperBackground, moves its widgets to follow that edge, and then lets
 * the superclass draw the widgets. Closing restarts the timer and stores a callback. getYOffset
 * runs that callback once the close curve ends, so the close action only happens while frames keep
 * rendering. SpriteButton draws a region of a shared sprite sheet at a scale that eases toward a
 * hover size and dips after a click.
 */
package com.talvelor.belowland.client.screen;

import com.talvelor.belowland.item.WrittenPaperItem;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.WrittenPaperUpdatePacket;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Animated paper screens:
 *   - Opens with a gentle ease-out slide-up.
 *   - Closes with ease-in cubic (gathers speed), then calls the real action
 *     once off-screen.
 *   - Buttons scale-pop up on hover and dip on click.
 */
@OnlyIn(Dist.CLIENT)
public final class WrittenPaperScreens {

        /**
         * Holds only static entry points and nested screens, so it is never instantiated.
         */
        private WrittenPaperScreens() {
        }

        /**
         * Opens the appropriate screen for the paper.
         */
    public static void open(ItemStack stack, InteractionHand hand) {
                // Signed stacks open the read-only View, which needs no hand; unsigned stacks open
                // Edit, which keeps the hand for its save packet.
                if (WrittenPaperItem.isSigned(stack)) {
            // Paper is finished - show blurred viewer with page navigation
                        Minecraft.m_91087_().m_91152_(new View(stack));
                } else {
            // Paper is unfinished - show editor
                        Minecraft.m_91087_().m_91152_(new Edit(stack, hand));
        }
    }

    /**
     * Open the Alissa-style paper screen.
     */
    public static void openAlissa(ItemStack stack, InteractionHand hand) {
        // Differs from open only in which viewer class handles signed stacks; unsigned stacks
        // still get the same Edit screen.
        if (WrittenPaperItem.isSigned(stack)) {
            // Paper is finished - show Alissa-style blurred viewer
            Minecraft.m_91087_().m_91152_(new AlissaWrittenPaperScreen(stack, hand));
        } else {
            // Paper is unfinished - show editor (same as normal)
            Minecraft.m_91087_().m_91152_(new Edit(stack, hand));
        }
    }

    // ==============================================================
    //  Shared sprite button  (hover pop + click squish)
    // ==============================================================

    static class SpriteButton extends AbstractButton {

        /**
         * Every sprite region lives on this one sheet, which is declared to the draw call as 128
         * by 32.
         */
        private static final ResourceLocation SHEET =
                        new ResourceLocation("belowland", "textures/gui/paper_buttons.png");

        /**
         * Each array holds the four source values passed to the draw call after the on-screen
         * rectangle; all three regions start at row 0 and sit side by side across the sheet.
         */
        static final int[] ARROW_LEFT = {4, 0, 40, 32};
        static final int[] ARROW_RIGHT = {45, 0, 42, 32};
        static final int[] CLOSE_X = {96, 0, 32, 32};

        /**
         * Length of one click dip; after it ends, scale returns to the frame-by-frame easing.
         */
        private static final int PRESS_MS = 420;
        private static final float HOVER_SCALE = 1.06f;
        private static final float PRESS_SCALE = 0.93f;
        /**
         * Each frame closes 8% of the gap to the target, so the easing speed follows the frame
         * rate; going from 1.0 toward 1.06 gives 1.0048 after one frame.
         */
        private static final float LERP_RATE = 0.08f;

        private final int[] region;
        private final Runnable action;
                /**
                 * Applied as the shader alpha for this button's draw only, then reset to 1.
                 */
                float fadeAlpha = 1.0f;  // set by parent screen each frame
        private float currentScale = 1.0f;
        /**
         * -1 means the button has never been clicked, which keeps the dip branch off.
         */
        private long clickedAt = -1L;

        SpriteButton(int x, int y, int size, int[] region, Runnable action) {
                        super(x, y, size, size, Component.m_237119_());
            this.region = region;
                        this.action = action;
        }

        /**
         * Stamps the time before running the action, so the dip starts on the next frame even if
         * the action changes screen state.
         */
        @Override
        public void m_5691_() {
            this.clickedAt = Util.m_137550_();
                        this.action.run();
        }

        @Override
        protected void m_87963_(GuiGraphics gfx, int mx, int my, float pt) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // --- compute scale ---
            long since = Util.m_137550_() - this.clickedAt;
            // The dip follows half a sine wave: at t=0.5 (210 ms) the scale reaches PRESS_SCALE
            // 0.93, and at t=0 and t=1 it equals the baseline; when hovered at t=0.25 it is
            // 1.06-0.707*0.13, about 0.968.
            if (this.clickedAt >= 0L && since < PRESS_MS) {
                float t = (float) since / (float) PRESS_MS;
                // quick dip: down then back to hover/normal
                float dip = (float) Math.sin(t * Math.PI);
                float baseline = this.f_93622_ ? HOVER_SCALE : 1.0f;
                this.currentScale = baseline - dip * (baseline - PRESS_SCALE);
            } else {
                float target = this.f_93622_ ? HOVER_SCALE : 1.0f;
                // The dip ends at the baseline, so this easing picks up from there without a jump.
                this.currentScale += (target - this.currentScale) * LERP_RATE;
            }

            // --- compute rect centred on button ---
            int cx = this.m_252754_() + this.f_93618_ / 2;
            // Scaling is done around the button's centre rather than its corner, so the sprite
            // grows and shrinks in place.
            int cy = this.m_252907_() + this.f_93619_ / 2;
            // For a 20 px button, hover gives round(21.2)=21 and the dip bottom gives
            // round(18.6)=19; the max keeps the size from dropping below 1.
            int w = Math.max(1, Math.round(this.f_93618_ * this.currentScale));
            int h = Math.max(1, Math.round(this.f_93619_ * this.currentScale));
            int x = cx - w / 2;
            int y = cy - h / 2;

            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, this.fadeAlpha);
            gfx.m_280411_(SHEET, x, y, w, h,
                                this.region[0], this.region[1], this.region[2], this.region[3],
                128, 32);
                        // Resets the colour so widgets drawn later are not faded by this button's
                        // alpha.
                        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        /**
         * The button adds nothing to narration output.
         */
        @Override
        public void m_168797_(NarrationElementOutput out) {
            // no-op
        }
    }

    // ==============================================================
    //  Base screen  -  animation state machine & shared rendering
    // ==============================================================

    abstract static class Base extends Screen {

                /**
                 * Played from uiSound, once on the first rendered frame.
                 */
                private static final ResourceLocation SND_IN =
                                new ResourceLocation("belowland", "ui_paperin");
                /**
                 * Played once when startClose begins the closing animation.
                 */
                private static final ResourceLocation SND_OUT =
                                new ResourceLocation("belowland", "ui_paperout");

        /**
         * Open and close durations in milliseconds; every easing below divides the elapsed time by
         * one of these.
         */
        private static final float OPEN_MS  = 350f;
        private static final float CLOSE_MS = 260f;

        protected static final ResourceLocation BOOK_TEX =
                        new ResourceLocation("belowland", "textures/gui/written_paper_gui.png");
        protected static final int IMAGE_WIDTH  = 192;
        protected static final int IMAGE_HEIGHT = 192;

        protected static final int ARROW_SIZE = 20;
        protected static final int CLOSE_SIZE = 20;
        /**
         * Widget offsets are relative to baseLeft and baseTop; the arrow row sits at y 142 inside
         * the 192 px paper.
         */
        protected static final int ARROW_Y_OFF = 142;
        protected static final int ARROW_L_X   = 68;
        protected static final int ARROW_R_X   = 96;
        protected static final int CLOSE_X_OFF = 130;
        protected static final int CLOSE_Y_OFF = 14;

        // ---- blur ghost: four staggered copies ----
        private static final int[] BLUR_OFFSETS = {7, 16, 27, 40};
        /**
         * Paired with BLUR_OFFSETS by index; a ghost's alpha is fade * weight * blur strength.
         */
        private static final float[] BLUR_WEIGHTS = {0.75f, 0.50f, 0.28f, 0.12f};
        /**
         * Worked example at t=0.2 of opening: fade is 1-0.8^5=0.672 and blur is 1.1*0.64=0.704, so
         * the first ghost gets alpha of about 0.355.
         */
        private static final float BLUR_MAX = 1.1f;

        /**
         * -1 until the first frame renders; while it is -1 the getters return hidden values
         * (offset = full height, alpha 0).
         */
        private long animStart = -1L;
        protected boolean closing = false;
        /**
         * Ensures afterClose runs only once, even though getYOffset keeps being called every frame
         * after t reaches 1.
         */
        private boolean closeFired;
        private Runnable afterClose;

        protected int baseLeft;
        protected int baseTop;

        protected Base(Component title) {
            super(title);
        }

        @Override
        protected void m_7856_() {
            // Sets the resting paper position; during animation only the vertical offset added on
            // top of baseTop changes.
            this.baseLeft = (this.f_96543_ - IMAGE_WIDTH) / 2;
            this.baseTop = (this.f_96544_ - IMAGE_HEIGHT) / 2;
        }

        // ---- animation helpers (called by subclass render) ----

        /** Call once at the start of every render() to handle first-frame timer. */
        protected void ensureAnimStart() {
            // Only the first call starts the timer and plays the open sound; startClose sets
            // animStart to a non-negative value, so this never plays the open sound again.
            if (this.animStart >= 0L) return;
            this.animStart = Util.m_137550_();
            uiSound(SND_IN);
        }

        /** Returns Y-pixel offset for the current state. */
        protected int getYOffset() {
            if (this.animStart < 0L) return this.f_96544_;
            long now = Util.m_137550_();
            // The extra 30 px puts the paper fully below the bottom edge; with height 270, dist is
            // 300, opening at t=0.5 gives (1-0.96875)*300 = 9, and closing at t=0.5 gives
            // 0.125*300 = 37.
            int dist = this.f_96544_ + 30;
            if (!this.closing) {
                float t = clamp01((now - this.animStart) / OPEN_MS);
                return (int) ((1f - quintOut(t)) * dist);
            }
            float t = clamp01((now - this.animStart) / CLOSE_MS);
            // The close callback runs from inside this getter during rendering, so the frame that
            // calls it may be the screen's last.
            if (t >= 1f && !this.closeFired) {
                this.closeFired = true;
                if (this.afterClose != null) this.afterClose.run();
            }
            return (int) (easeInCubic(t) * dist);
        }

        /** Returns paper-layer alpha (0..1). */
        protected float getFadeAlpha() {
            if (this.animStart < 0L) return 0f;
            if (!this.closing)
                return quintOut(clamp01((Util.m_137550_() - this.animStart) / OPEN_MS));
            return 1f - easeInCubic(clamp01((Util.m_137550_() - this.animStart) / CLOSE_MS));
        }

        private float getBlurStrength() {
            if (this.animStart < 0L) return 0f;
            if (!this.closing) {
                float t = clamp01((Util.m_137550_() - this.animStart) / OPEN_MS);
                // Blur fades out quadratically as the paper settles, e.g. 1.1*0.25 = 0.275 halfway
                // through opening.
                return BLUR_MAX * (1f - t) * (1f - t);       // decays as paper settles
            }
            float t = clamp01((Util.m_137550_() - this.animStart) / CLOSE_MS);
            // During closing, blur rises quadratically to BLUR_MAX at the end of the close.
            return BLUR_MAX * t * t;                           // ramps up with motion
        }

        private int getBgAlpha() {
            if (this.animStart < 0L) return 0;
            if (!this.closing) return 128;                     // steady 50 %
            // fade out over 1.4x the close duration
            float t = clamp01((Util.m_137550_() - this.animStart) / (CLOSE_MS * 1.4f));
            return (int) (128f * (1f - t));
        }

        /**
         * Draws blurred ghosts then the crisp paper texture, all with proper blend.
         */
        protected void renderPaperBackground(GuiGraphics gfx, int topEdge) {
            // ---- dark background ----
            int a = getBgAlpha();
            // Shifting into the top byte gives black with that alpha, e.g. 128 becomes 0x80000000.
            if (a > 0)
                gfx.m_280509_(0, 0, this.f_96543_, this.f_96544_, a << 24);

            float alpha = getFadeAlpha();
            float blur  = getBlurStrength();
            // Ghosts trail below the paper while it rises during opening, and above it while it
            // drops during closing.
            int dir = this.closing ? -1 : 1;

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // ---- motion-blur ghosts ----
            if (blur > 0.02f) {
                for (int i = 0; i < BLUR_OFFSETS.length; i++) {
                    float ga = alpha * BLUR_WEIGHTS[i] * blur;
                    // Skips ghosts too faint to see.
                    if (ga <= 0.01f) continue;
                    RenderSystem.setShaderColor(1f, 1f, 1f, ga);
                    gfx.m_280218_(BOOK_TEX, this.baseLeft,
                                    topEdge + dir * BLUR_OFFSETS[i], 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
                }
            }

            // ---- crisp paper ----
            RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
            // Drawn after the ghosts so the crisp paper sits on top of them.
            gfx.m_280218_(BOOK_TEX, this.baseLeft, topEdge, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }

        // ---- close management ----

        /** Starts the close animation. {@code then} fires once off-screen. */
        protected void startClose(Runnable then) {
            // A second Escape or close request during closing is ignored, so the timer and
            // callback are not replaced.
            if (this.closing) return;
            this.closing = true;
            this.closeFired = false;
            // Restarting the timer makes every close curve measure from this moment instead of
            // from the opening.
            this.animStart = Util.m_137550_();
            this.afterClose = then;
            uiSound(SND_OUT);
        }

        /** Convenience: start close + close screen. */
        protected void closeScreen() {
            // The screen is only cleared after the close animation finishes, through the deferred
            // callback.
            startClose(() -> {
                if (this.f_96541_ != null) this.f_96541_.m_91152_(null);
            });
        }

        @Override public boolean m_6913_() { return false; }

        @Override
        public boolean m_7933_(int key, int scan, int mods) {
            // 256 is the GLFW Escape key code; it goes through the animated close and returns true
            // so the default handling is skipped.
            if (key == 256) { closeScreen(); return true; }
            return super.m_7933_(key, scan, mods);
        }

        @Override public boolean m_7043_() { return false; }

        // ---- sounds ----

        private void uiSound(ResourceLocation loc) {
            // When f_96541_ is null, no sound plays, but the caller still proceeds with timing.
            if (this.f_96541_ == null) return;
                        this.f_96541_.m_91106_().m_120367_(
                                        SimpleSoundInstance.m_119752_(SoundEvent.m_262824_(loc), 1.0f));
        }

        // ---- easing ----

        private static float quintOut(float t) {
            // Starts fast and settles late, e.g. t=0.2 gives 1-0.8^5 = 0.672.
            float f = 1f - t;
            return 1f - f * f * f * f * f;
        }

        private static float easeInCubic(float t) {
            return t * t * t;
        }

        private static float clamp01(float v) {
            // Elapsed time keeps growing past the duration, and clamping holds every curve at its
            // end value.
            return Math.min(1f, Math.max(0f, v));
        }
    }

    // ==============================================================
    //  Edit Screen  (animated + page arrows, add-page, done, finish)
    // ==============================================================

    private static class Edit extends Base {

                private static final int MAX_PAGES = 50;

                private final InteractionHand hand;
                private final List<String> pages = new ArrayList<>();
                private int currentPage = 0;

                private MultiLineEditBox editBox;
                private SpriteButton prevBtn;
                private SpriteButton nextBtn;
                private Button addPageButton;
                private Button doneButton;
                private Button finishButton;

        /**
         * A stack with no pages starts with one blank page, so index 0 is always valid on setup.
         */
        Edit(ItemStack stack, InteractionHand hand) {
            super(Component.m_237113_("Written Paper"));
            this.hand = hand;
            this.pages.addAll(WrittenPaperItem.getPages(stack));
            if (this.pages.isEmpty()) this.pages.add("");
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();

            // When setup runs again, the old box's text is saved into the list before the box is
            // replaced.
            if (this.editBox != null) commitPage();
            // Placed at the resting position; rendering moves it vertically every frame to follow
            // the paper.
            this.editBox = new MultiLineEditBox(this.f_96547_,
                    this.baseLeft + 36, this.baseTop + 16, 116, 128,
                            Component.m_237119_(), Component.m_237119_());
            this.editBox.m_240159_(this.pages.get(this.currentPage));
                        this.m_142416_(this.editBox);

            this.prevBtn = new SpriteButton(this.baseLeft + ARROW_L_X, this.baseTop + ARROW_Y_OFF,
                            ARROW_SIZE, SpriteButton.ARROW_LEFT, this::previousPage);
            this.nextBtn = new SpriteButton(this.baseLeft + ARROW_R_X, this.baseTop + ARROW_Y_OFF,
                            ARROW_SIZE, SpriteButton.ARROW_RIGHT, this::nextPage);

            // Sits in the arrow row, 10 px left of the next arrow's x.
            this.addPageButton = Button.m_253074_(
                    Component.m_237113_("+"), b -> addPage())
                    .m_252987_(this.baseLeft + ARROW_R_X - 10, this.baseTop + ARROW_Y_OFF, ARROW_SIZE, ARROW_SIZE)
                            .m_253136_();

            // Done and Finish sit 4 px below the paper, left-aligned and right-aligned.
            this.doneButton = Button.m_253074_(
                            Component.m_237115_("gui.done"), b -> save(false))
                    .m_252987_(this.baseLeft, this.baseTop + IMAGE_HEIGHT + 4, 95, 20)
                                .m_253136_();

            this.finishButton = Button.m_253074_(
                    Component.m_237113_("Finish"), b -> save(true))
                    .m_252987_(this.baseLeft + IMAGE_WIDTH - 95, this.baseTop + IMAGE_HEIGHT + 4, 95, 20)
                            .m_253136_();

                        this.m_142416_(this.prevBtn);
                        this.m_142416_(this.nextBtn);
                        this.m_142416_(this.addPageButton);
                        this.m_142416_(this.doneButton);
                        this.m_142416_(this.finishButton);

            // Must run after both sprite arrows exist, since it dereferences them.
            updateNavButtons();
        }

        private void previousPage() {
            // Commits before moving, as in the standalone editor; at the first page the same page
            // is simply reloaded.
            commitPage();
            if (this.currentPage > 0) this.currentPage--;
            loadPage();
        }

        private void nextPage() {
            commitPage();
            if (this.currentPage < this.pages.size() - 1) this.currentPage++;
            loadPage();
        }

        private void addPage() {
            // At 50 pages it returns before committing, so nothing changes.
            if (this.pages.size() >= MAX_PAGES) return;
            commitPage();
            this.pages.add("");
            this.currentPage = this.pages.size() - 1;
            loadPage();
        }

        private void commitPage() {
            // Must run while currentPage still names the page the box is showing.
            this.pages.set(this.currentPage, this.editBox.m_239249_());
        }

        private void loadPage() {
            this.editBox.m_240159_(this.pages.get(this.currentPage));
            updateNavButtons();
        }

        private void updateNavButtons() {
            // Same bounds rules as the standalone editor, but the result is written to f_93624_.
            this.prevBtn.f_93624_ = this.currentPage > 0;
            this.nextBtn.f_93624_ = this.currentPage < this.pages.size() - 1;
        }

        private void save(boolean sign) {
            commitPage();
            // Trims only trailing blank pages and never drops below one page.
            while (this.pages.size() > 1 && this.pages.get(this.pages.size() - 1).isEmpty())
                this.pages.remove(this.pages.size() - 1);

                        // The packet is sent right away, before the close animation starts.
                        ModNetworking.sendToServer(new WrittenPaperUpdatePacket(this.hand, this.pages, sign));

            // start close animation then actually free the screen
            startClose(() -> {
                if (this.f_96541_ != null) this.f_96541_.m_91152_(null);
            });
        }

        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // Has to come before the getters, which return hidden values until the timer starts.
            ensureAnimStart();
            // May run the close callback when the close finishes, so this can be the last frame.
            int yOff   = getYOffset();
            int topEdge = this.baseTop + yOff;
            float alpha = getFadeAlpha();

            renderPaperBackground(gfx, topEdge);

            // move widgets along with the paper animation
            this.editBox.m_253211_(topEdge + 16);
            // Only y changes per frame; x stays as set during setup.
            this.prevBtn.m_253211_(topEdge + ARROW_Y_OFF);
                        // The arrows fade together with the paper because they take the same
                        // alpha.
                        this.prevBtn.fadeAlpha = alpha;
                        this.nextBtn.m_253211_(topEdge + ARROW_Y_OFF);
                        this.nextBtn.fadeAlpha = alpha;
                        this.addPageButton.m_253211_(topEdge + ARROW_Y_OFF);
                        this.doneButton.m_253211_(topEdge + IMAGE_HEIGHT + 4);
                        this.finishButton.m_253211_(topEdge + IMAGE_HEIGHT + 4);

            // Called last so the widgets draw on top of the paper.
            super.m_88315_(gfx, mouseX, mouseY, partialTick);
        }
    }

    // ==============================================================
    //  View Screen  (animated + 2 arrows + close X)
    // ==============================================================

    private static class View extends Base {

                private final List<String> pages;
        private int currentPage = 0;

                private SpriteButton prevBtn;
                private SpriteButton nextBtn;
                private SpriteButton closeBtn;

        View(ItemStack stack) {
                        super(Component.m_237113_("Written Paper"));
                        this.pages = WrittenPaperItem.getPages(stack);
            // Guarantees one page exists, so the viewer shows "page 1 of 1" instead of failing on
            // index 0.
            if (this.pages.isEmpty()) this.pages.add("");
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();

                        // The viewer is read-only, so the arrows change the index directly with
                        // nothing to commit.
                        this.prevBtn = new SpriteButton(this.baseLeft + ARROW_L_X, this.baseTop + ARROW_Y_OFF,
                            ARROW_SIZE, SpriteButton.ARROW_LEFT, () -> {
                                if (this.currentPage > 0) {
                this.currentPage--;
                updateNavButtons();
            }
        });

                        this.nextBtn = new SpriteButton(this.baseLeft + ARROW_R_X, this.baseTop + ARROW_Y_OFF,
                            ARROW_SIZE, SpriteButton.ARROW_RIGHT, () -> {
                                if (this.currentPage < this.pages.size() - 1) {
                this.currentPage++;
                updateNavButtons();
            }
        });

                        // The close button sits near the paper's top right, at offsets 130 and 14,
                        // and uses the animated close.
                        this.closeBtn = new SpriteButton(this.baseLeft + CLOSE_X_OFF, this.baseTop + CLOSE_Y_OFF,
                            CLOSE_SIZE, SpriteButton.CLOSE_X, this::closeScreen);

                        this.m_142416_(this.prevBtn);
                        this.m_142416_(this.nextBtn);
                        this.m_142416_(this.closeBtn);

            updateNavButtons();
        }

        private void updateNavButtons() {
            // Same bounds rules as the editor's arrows, also written to f_93624_.
            this.prevBtn.f_93624_ = this.currentPage > 0;
            this.nextBtn.f_93624_ = this.currentPage < this.pages.size() - 1;
        }

        @Override
        public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            ensureAnimStart();
            int yOff   = getYOffset();
            int topEdge = this.baseTop + yOff;
            float alpha = getFadeAlpha();

            renderPaperBackground(gfx, topEdge);

            // ---- page text (fade with paper) ----
            int textColor = ((int)(alpha * 255) << 24);
            // Turns the current page into the lines drawn below, using 116, the same width as the
            // editor's box.
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(this.pages.get(this.currentPage)), 116);
            int lineY = topEdge + 16;
            for (FormattedCharSequence line : lines) {
                            gfx.m_280649_(this.f_96547_, line, this.baseLeft + 36, lineY, textColor, false);
                            // Each line moves down by f_92714_ from topEdge+16, matching the
                            // editor box's top inset.
                            lineY += this.f_96547_.f_92714_;
            }

            // ---- widgets ----
            this.prevBtn.m_253211_(topEdge + ARROW_Y_OFF);
                        this.prevBtn.fadeAlpha = alpha;
                        this.nextBtn.m_253211_(topEdge + ARROW_Y_OFF);
                        this.nextBtn.fadeAlpha = alpha;
                        // Unlike the arrows, the close button also has its x set every frame, to
                        // its fixed offset from baseLeft.
                        this.closeBtn.m_252865_(this.baseLeft + CLOSE_X_OFF);
                        this.closeBtn.m_253211_(topEdge + CLOSE_Y_OFF);
                        this.closeBtn.fadeAlpha = alpha;

            // Draws the sprite buttons after the page text so they sit on top of it.
            super.m_88315_(gfx, mouseX, mouseY, partialTick);
        }
    }
}
