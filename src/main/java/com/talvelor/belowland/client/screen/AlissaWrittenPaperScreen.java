package com.talvelor.belowland.client.screen;

import com.talvelor.belowland.item.AlissaWrittenPaperItem;
import com.talvelor.belowland.item.ModItems;
import com.talvelor.belowland.item.WrittenPaperItem;
import com.talvelor.belowland.network.AlissaEyeflareClaimPacket;
import com.talvelor.belowland.network.ModNetworking;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Alissa's Written Paper. Shows the paper's pages with the usual paging arrows and close button.
 *
 * On the last page, once the paper has fully faded in, a framed Eyeflare "chest" is drawn
 * bottom-right; hovering it shows a "Take" tooltip. Clicking it claims the Eyeflare: a claim packet
 * is sent to the server and the page text morphs into jittering red "RUN RUN RUN RUN" rows.
 * A paper that was already claimed opens straight in the finished RUN state.
 */
@OnlyIn(Dist.CLIENT)
public class AlissaWrittenPaperScreen extends WrittenPaperScreens.Base {

    private static final ResourceLocation FRAME_TEX =
            new ResourceLocation("belowland", "textures/gui/eyeflarechestborder.png");
    // Size of the chest frame in GUI pixels.
    private static final int FRAME_SIZE = 32;
    // Jitter amplitude of the RUN effect: ±1px.
    private static final int SHAKE_PX = 1;
    // How long the page text takes to morph into "RUN RUN RUN".
    private static final long MORPH_MS = 350;

    // Dark red colour of the RUN text.
    private static final int RUN_COLOR = 0xAA0000;

    private final InteractionHand hand;
    private final List<String> pages;
    private int currentPage = 0;

    /** True once the Eyeflare has been claimed (this note or a previous read). */
    private boolean runActive;
    /** Util time at claim; drives the text → "RUN RUN RUN" morph. */
    private long runStart;

    private WrittenPaperScreens.SpriteButton prevBtn, nextBtn, closeBtn;

    public AlissaWrittenPaperScreen(ItemStack stack, InteractionHand hand) {
        super(Component.m_237113_("Alissa"));
        this.hand = hand;
        this.pages = new ArrayList<>(WrittenPaperItem.getPages(stack));
        // An empty page list would make pages.get(currentPage) throw and would leave onLastPage
        // with no page to match.
        if (pages.isEmpty()) pages.add(""); // always at least one readable page

        if (AlissaWrittenPaperItem.isClaimed(stack)) {
            // Already claimed — go straight to the finished RUN state, no chest.
            runActive = true;
            // Backdating the start by a full MORPH_MS makes the morph progress read as 1 on the
            // first frame, so the RUN rows appear at full strength with no cross-fade.
            runStart = Util.m_137550_() - MORPH_MS;
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        prevBtn  = new WrittenPaperScreens.SpriteButton(baseLeft + 68, baseTop + 142, 20,
                WrittenPaperScreens.SpriteButton.ARROW_LEFT,  () -> { if (currentPage > 0) currentPage--; });
        nextBtn  = new WrittenPaperScreens.SpriteButton(baseLeft + 96, baseTop + 142, 20,
                WrittenPaperScreens.SpriteButton.ARROW_RIGHT, () -> { if (currentPage < pages.size() - 1) currentPage++; });
        closeBtn = new WrittenPaperScreens.SpriteButton(baseLeft + 130, baseTop + 14, 20,
                WrittenPaperScreens.SpriteButton.CLOSE_X, this::closeScreen);
        m_142416_(prevBtn);
        m_142416_(nextBtn);
        m_142416_(closeBtn);
    }

    private boolean onLastPage() { return currentPage == pages.size() - 1; }

    // Where the chest frame sits, bottom-right on the page. Shared by drawing and the click hit-test.
    private int frameX() { return baseLeft + 92 - 16; }
    /**
     * Taking top as a parameter lets the caller pass the animated top, so the frame stays where it
     * was drawn while sliding.
     */
    private int frameY(int top) { return top + 192 - 92; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click on the chest claims the Eyeflare. Only once the note is fully open, on the last
        // page, while the close animation isn't running, and before it is claimed.
        if (button == 0 && !closing && !runActive && onLastPage() && getFadeAlpha() > 0.95f) {
            // The frame moves with the open and close slide, so the hit-test must add the same Y
            // offset that rendering uses.
            int top = baseTop + getYOffset();
            int fx = frameX(), fy = frameY(top);
            // The hit box matches the drawn frame exactly: inclusive at the top-left corner and
            // exclusive at fx + FRAME_SIZE and fy + FRAME_SIZE.
            if (mouseX >= fx && mouseX < fx + FRAME_SIZE && mouseY >= fy && mouseY < fy + FRAME_SIZE) {
                claim();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void claim() {
        // runActive is set before the packet is sent so that any later click fails the !runActive
        // guard and cannot send a second claim.
        runActive = true;
        runStart = Util.m_137550_();
        ModNetworking.sendToServer(new AlissaEyeflareClaimPacket(hand));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ensureAnimStart();
        int top = baseTop + getYOffset();
        float fa = getFadeAlpha();

        renderPaperBackground(g, top);

        int left = baseLeft + 36;
        int textY = top + 16;

        if (runActive) {
            renderRun(g, left, textY, fa); // page text → "RUN RUN RUN"
            // no chest after the run is done
        } else {
            // The page text, wrapped, plus the chest on the last page once fully faded in.
            int alpha = ((int) (fa * 255)) << 24;
            // With no RGB bits set the text is black; only its alpha follows the open and close
            // fade.
            int color = alpha; // black text with the fade alpha
            List<FormattedCharSequence> lines = f_96547_.m_92923_(
                    Component.m_237113_(pages.get(currentPage)), 116);
            int ly = textY;
            for (FormattedCharSequence line : lines) {
                g.m_280649_(f_96547_, line, left, ly, color, false);
                ly += 9;
            }
            if (onLastPage() && fa > 0.95f) {
                renderEyeflareChest(g, top, mouseX, mouseY);
            }
        }

        // No navigation once the Eyeflare has been claimed.
        boolean navActive = !runActive;
        // Visibility is recomputed every frame, so the arrows hide at either end of the pages and
        // both disappear once the run starts.
        prevBtn.f_93624_  = navActive && currentPage > 0;
        nextBtn.f_93624_  = navActive && currentPage < pages.size() - 1;
        // Only Y is reapplied each frame because the arrows slide vertically with the paper; their
        // X positions come from init.
        prevBtn.m_253211_(top + 142); prevBtn.fadeAlpha = fa;
        nextBtn.m_253211_(top + 142); nextBtn.fadeAlpha = fa;
        closeBtn.m_252865_(baseLeft + 130); closeBtn.m_253211_(top + 14); closeBtn.fadeAlpha = fa;

        // The buttons are drawn last so they appear above the page text and the chest.
        super.m_88315_(g, mouseX, mouseY, partialTick); // buttons
    }

    /** The unclaimed Eyeflare — the chest frame with the Eyeflare item centred inside it. Hovering it
     *  shows a "Take" tooltip. */
    private void renderEyeflareChest(GuiGraphics g, int top, int mouseX, int mouseY) {
        int fx = frameX(), fy = frameY(top);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280411_(FRAME_TEX, fx, fy, FRAME_SIZE, FRAME_SIZE, 0, 0, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE, FRAME_SIZE);
        // The Eyeflare item, centred in the frame.
        int ins = 8;
        g.m_280480_(new ItemStack(ModItems.EYEFLARE.get()), fx + ins, fy + ins);
        if (mouseX >= fx && mouseX < fx + FRAME_SIZE && mouseY >= fy && mouseY < fy + FRAME_SIZE) {
            g.m_280557_(f_96547_, Component.m_237113_("Take"), mouseX, mouseY);
        }
    }

    /** Cross-fades the jittering page text into rows of red RUN text over MORPH_MS. */
    private void renderRun(GuiGraphics g, int left, int textY, float fa) {
        long now = Util.m_137550_();
        // Progress is clamped to 1 so the RUN alpha never exceeds the fade alpha; for example 175
        // ms after the claim gives p = 0.5 and half-strength page text under half-strength RUN.
        float p = Math.min(1f, (now - runStart) / (float) MORPH_MS); // 0 = page text, 1 = RUN
        // Page text fading OUT, jittering.
        if (p < 1f) {
            int dtA = ((int) (fa * (1f - p) * 255)) << 24;
            List<FormattedCharSequence> lines = f_96547_.m_92923_(
                    Component.m_237113_(pages.get(currentPage)), 116);
            int ly = textY;
            for (FormattedCharSequence line : lines) {
                g.m_280649_(f_96547_, line, left + jitter(), ly + jitter(), dtA, false);
                ly += 9;
            }
        }
        // Red RUN fading IN over it, filling the text area row by row.
        int rA = ((int) (fa * p * 255)) << 24;
        // The fade alpha goes in the top byte and RUN_COLOR fills the low 24 bits; at full
        // strength this gives 0xFFAA0000.
        int txtColor = rA | RUN_COLOR;
        // Integer division gives 132 / 9 = 14 rows at the 9px line height used for the page text.
        int rows = 132 / 9;
        int ly = textY;
        for (int i = 0; i < rows; i++) {
            g.m_280056_(f_96547_, "RUN RUN RUN RUN", left + jitter(), ly + jitter(), txtColor, false);
            ly += 9;
        }
    }

    private static int jitter() {
        // The random value in [-1, 1) is scaled by SHAKE_PX and rounded, so each call returns -1,
        // 0 or 1 and every line shakes independently on every frame.
        return Math.round((float) (Math.random() * 2 - 1) * SHAKE_PX);
    }
}
