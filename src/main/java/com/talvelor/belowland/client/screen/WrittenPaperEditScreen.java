/*
 * Lets the player edit a multi-page paper item on the client and send the result to the server.
 * The constructor copies the stack's pages into a local list, and that list holds every page. The
 * single edit box shows only the current page. For that reason, every page switch, page add and
 * save first writes the box's text back into the list before changing the index or loading text.
 * Saving drops trailing empty pages, sends one update packet carrying the hand and a sign flag,
 * and then closes the screen.
 */
package com.talvelor.belowland.client.screen;

import com.talvelor.belowland.item.WrittenPaperItem;
import com.talvelor.belowland.network.ModNetworking;
import com.talvelor.belowland.network.WrittenPaperUpdatePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class WrittenPaperEditScreen extends Screen {

    private static final ResourceLocation BOOK_TEX = new ResourceLocation("belowland", "textures/gui/written_paper_gui.png");
    
    private static final int IMAGE_WIDTH = 192;
    private static final int IMAGE_HEIGHT = 192;

    /**
     * Only addPage checks this cap; the constructor copies however many pages the stack already
     * has.
     */
    private static final int MAX_PAGES = 50;

    /**
     * Kept only so it can be passed unchanged into the update packet.
     */
    private final InteractionHand hand;
    private final List<String> pages = new ArrayList<>();
    /**
     * Index into pages that the edit box currently shows; the navigation guards keep it inside the
     * list while editing.
     */
    private int currentPage = 0;

    private MultiLineEditBox editBox;
    private Button prevPageButton;
    private Button nextPageButton;

    /**
     * Adding one blank page when the stack has none lets the setup code call
     * pages.get(currentPage) on index 0 without failing.
     */
    public WrittenPaperEditScreen(ItemStack stack, InteractionHand hand) {
        super(Component.m_237113_("Written Paper"));
        this.hand = hand;
        pages.addAll(WrittenPaperItem.getPages(stack));
        if (pages.isEmpty()) {
            pages.add("");
        }
    }

    @Override
    protected void m_7856_() {
        // Centres the 192x192 paper; with f_96543_ 480 and f_96544_ 270, leftPos is 144 and topPos
        // is 39.
        int leftPos = (this.f_96543_ - IMAGE_WIDTH) / 2;
        int topPos = (this.f_96544_ - IMAGE_HEIGHT) / 2;

        // Text edit box, inset from the paper edges
        if (this.editBox != null) commitCurrentPageToList();
        // The box spans x from leftPos+36 to +152 and y from topPos+16 to +144, so the text stays
        // inside the paper art.
        this.editBox = new MultiLineEditBox(this.f_96547_, leftPos + 36, topPos + 16, 116, 128, Component.m_237119_(), Component.m_237119_());
        // Runs on every init, including after a resize, so the box is rebuilt from the list; the
        // old box's text is committed first so it is carried over.
        this.editBox.m_240159_(pages.get(currentPage));
        this.m_142416_(this.editBox);

        // Navigation buttons
        this.prevPageButton = Button.m_253074_(Component.m_237113_("<"), b -> previousPage())
                .m_252987_(leftPos + 36, topPos + IMAGE_HEIGHT + 4, 20, 20)
                .m_253136_();

        // Navigation buttons sit in one row 4 px below the paper, each 20 wide with 4 px gaps, at
        // x offsets 36, 60 and 84.
        this.nextPageButton = Button.m_253074_(Component.m_237113_(">"), b -> nextPage())
                .m_252987_(leftPos + 60, topPos + IMAGE_HEIGHT + 4, 20, 20)
                .m_253136_();

        Button addPageButton = Button.m_253074_(Component.m_237113_("+"), b -> addPage())
                .m_252987_(leftPos + 84, topPos + IMAGE_HEIGHT + 4, 20, 20)
                .m_253136_();

        // Done saves without signing and Finish saves with signing; they sit left-aligned and
        // right-aligned on a second row, with Finish at leftPos+97.
        Button doneButton = Button.m_253074_(Component.m_237115_("gui.done"), b -> save(false))
                .m_252987_(leftPos, topPos + IMAGE_HEIGHT + 28, 95, 20)
                .m_253136_();

        Button finishButton = Button.m_253074_(Component.m_237113_("Finish"), b -> save(true))
                .m_252987_(leftPos + IMAGE_WIDTH - 95, topPos + IMAGE_HEIGHT + 28, 95, 20)
                .m_253136_();

        this.m_142416_(prevPageButton);
        this.m_142416_(nextPageButton);
        this.m_142416_(addPageButton);
        this.m_142416_(doneButton);
        this.m_142416_(finishButton);

        // Must run after both arrow buttons exist, since it dereferences them.
        updateNavButtons();
    }

    /**
     * Commits before moving so the edits on the page being left are not lost; on page 0 it just
     * reloads the same page.
     */
    private void previousPage() {
        commitCurrentPageToList();
        if (currentPage > 0) currentPage--;
        loadCurrentPage();
    }

    private void nextPage() {
        commitCurrentPageToList();
        if (currentPage < pages.size() - 1) currentPage++;
        loadCurrentPage();
    }

    /**
     * Returns before committing, so at 50 pages nothing changes; otherwise the new blank page is
     * appended at the end and opened, e.g. on page 1 of 3 it jumps to index 3.
     */
    private void addPage() {
        if (pages.size() >= MAX_PAGES) return;
        commitCurrentPageToList();
        pages.add("");
        currentPage = pages.size() - 1;
        loadCurrentPage();
    }

    /**
     * Overwrites the list slot at currentPage, so it has to run while the index still points at
     * the page the box is showing.
     */
    private void commitCurrentPageToList() {
        pages.set(currentPage, editBox.m_239249_());
    }

    private void loadCurrentPage() {
        editBox.m_240159_(pages.get(currentPage));
        updateNavButtons();
    }

    /**
     * Writes f_93623_ from the index bounds; with a single page both arrows get false.
     */
    private void updateNavButtons() {
        prevPageButton.f_93623_ = currentPage > 0;
        nextPageButton.f_93623_ = currentPage < pages.size() - 1;
    }

    /**
     * Trims only trailing blanks, keeping at least one page: ["a","","b","",""] becomes
     * ["a","","b"], and all-empty pages become [""].
     */
    private void save(boolean sign) {
        commitCurrentPageToList();
        while (pages.size() > 1 && pages.get(pages.size() - 1).isEmpty()) {
            pages.remove(pages.size() - 1);
        }

        ModNetworking.sendToServer(new WrittenPaperUpdatePacket(hand, pages, sign));
        if (this.f_96541_ != null) this.f_96541_.m_91152_(null);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int leftPos = (this.f_96543_ - IMAGE_WIDTH) / 2;
        int topPos = (this.f_96544_ - IMAGE_HEIGHT) / 2;

        // Render the GUI texture
        graphics.m_280218_(BOOK_TEX, leftPos, topPos, 0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Page number indicator above the paper
        String pageInfo = "Page " + (currentPage + 1) + " / " + pages.size();
        // Centred on the screen width, 12 px above the paper, in white, e.g. "Page 2 / 5".
        graphics.m_280137_(this.f_96547_, pageInfo, this.f_96543_ / 2, topPos - 12, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() { return false; }
}
