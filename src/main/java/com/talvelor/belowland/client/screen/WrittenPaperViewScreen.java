/*
 * Shows the text pages of a written-paper item stack one at a time over a centred 192x192 texture,
 * with previous, next and done buttons beneath it. The constructor reads the pages once. The
 * button-building method lays the buttons out from the same centred origin that the draw method
 * computes. Each paging click changes currentPage and then calls updateNavButtons, which needs
 * both paging buttons to exist already.
 */
package com.talvelor.belowland.client.screen;

import com.talvelor.belowland.item.WrittenPaperItem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Simple paper viewer screen. Low-res texture and basic paged navigation.
 * Paging is done with the previous/next buttons below the page.
 */
@OnlyIn(Dist.CLIENT)
public class WrittenPaperViewScreen extends Screen {
    private static final ResourceLocation BOOK_TEX = new ResourceLocation("belowland", "textures/gui/written_paper_gui.png");
    private static final int IMAGE_WIDTH = 192;
    private static final int IMAGE_HEIGHT = 192;

    private final List<String> pages;
    private int currentPage = 0;
    private Button prevPageButton;
    private Button nextPageButton;

    public WrittenPaperViewScreen(ItemStack stack) {
        super(Component.m_237113_("Written Paper"));
        this.pages = WrittenPaperItem.getPages(stack);
    // Guarantees at least one page, so pages.get(currentPage) and the size-1 bounds stay valid. An
    // item with no pages shows one blank page labelled Page 1 / 1.
    if (this.pages.isEmpty()) this.pages.add("");
    }

    @Override
    protected void m_7856_() {
        // Offsets that centre the page: on a 400-wide screen left is (400-192)/2 = 104, and the
        // buttons sit 4 pixels under the page bottom.
        int left = (this.f_96543_ - IMAGE_WIDTH) / 2;
        int top = (this.f_96544_ - IMAGE_HEIGHT) / 2;

        prevPageButton = Button.m_253074_(Component.m_237113_("<"), btn -> {
            if (this.currentPage > 0) this.currentPage--;
            updateNavButtons();
        }).m_252987_(left + 36, top + IMAGE_HEIGHT + 4, 20, 20).m_253136_();

        nextPageButton = Button.m_253074_(Component.m_237113_(">"), btn -> {
            // Stops at the last index, so with 3 pages currentPage never passes 2.
            if (this.currentPage < this.pages.size() - 1) this.currentPage++;
            updateNavButtons();
        }).m_252987_(left + 36 + 24, top + IMAGE_HEIGHT + 4, 20, 20).m_253136_();

        Button done = Button.m_253074_(Component.m_237115_("gui.done"), btn -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(null);
        }).m_252987_(left + IMAGE_WIDTH - 60, top + IMAGE_HEIGHT + 4, 60, 20).m_253136_();

        this.m_142416_(prevPageButton);
        this.m_142416_(nextPageButton);
        this.m_142416_(done);

        updateNavButtons();
    }

    private void updateNavButtons() {
        // Enables each paging button only when a move is possible. With 3 pages, index 0 disables
        // previous and index 2 disables next; with one page both stay disabled.
        prevPageButton.f_93623_ = (currentPage > 0);
        nextPageButton.f_93623_ = (currentPage < pages.size() - 1);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
    this.m_280273_(gfx); // darkened background behind the page
        int left = (this.f_96543_ - IMAGE_WIDTH) / 2;
        int top = (this.f_96544_ - IMAGE_HEIGHT) / 2;

    // Image with texture blit 192x192 at full size
    gfx.m_280218_(BOOK_TEX, left, top, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);

        // Page text (simple wrapping)
        String pageText = pages.get(currentPage);
        int textX = left + 36;
        int textY = top + 16;
        // Text starts 36 pixels in, so a 192-76 = 116 pixel wrap width leaves a 40-pixel right
        // margin inside the texture.
        int wrapWidth = IMAGE_WIDTH - 76;
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(pageText), wrapWidth);
        int ly = textY;
        for (FormattedCharSequence s : lines) {
            gfx.m_280649_(this.f_96547_, s, textX, ly, 0x000000, false);
            ly += this.f_96547_.f_92710_;
        }

        // The super call comes after the page text so the buttons draw over the texture. The page
        // label is drawn last, centred on the screen 12 pixels above the page.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        String pageLabel = "Page " + (currentPage + 1) + " / " + pages.size();
        gfx.m_280137_(this.f_96547_, pageLabel, this.f_96543_ / 2, top - 12, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // Paging via navigation buttons only
}
