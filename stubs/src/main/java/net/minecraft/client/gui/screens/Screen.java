// Stand-in for Minecraft 1.20.1: Screen, a full-screen GUI with its widgets; init() runs when it is shown at the window's GUI size.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Routes input to the widgets that init adds, in some places differently from Minecraft, as noted
 * below.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    protected static final ResourceLocation f_279548_ = new ResourceLocation("minecraft", "textures/gui/options_background.png");
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Host: shows this screen at the given GUI size: clears its widgets, runs init() between Forge's Init.Pre/Post events. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, this::m_142416_))) {
            m_7856_();
        }
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::m_142416_));
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener> T m_142416_(T widget) {
        if (widget instanceof Renderable r) renderables.add(r);
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener widget) {
        children.remove(widget);
        if (widget instanceof Renderable r) renderables.remove(r);
    }

    public List<GuiEventListener> m_6702_() { return children; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Drawing a background does nothing here, where Minecraft darkens the world or tiles the
     * options texture.
     */
    public void m_280273_(GuiGraphics g) {}

    public void m_280039_(GuiGraphics g) {}

    public void m_86600_() {}

    public void m_7861_() {}

    public void m_7379_() { f_96541_.m_91152_(null); }

    public boolean m_6913_() { return true; }

    public boolean m_7043_() { return true; }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and the arrow keys move no focus here, unlike Minecraft.
        if (focused != null && focused.m_7933_(key, scan, mods)) return true;
        return false;
    }

    @Override
    public boolean m_7920_(int key, int scan, int mods) {
        return focused != null && focused.m_7920_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        return focused != null && focused.m_5534_(c, mods);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener l : new ArrayList<>(children)) {
            if (l.m_6375_(mouseX, mouseY, button)) {
                if (focused != null && focused != l) focused.m_93692_(false);
                focused = l;
                l.m_93692_(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // A release goes to the focused child, where Minecraft gives it to the child under the
        // mouse.
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Any child under the mouse may take the scroll, where Minecraft offers it only to the
        // first such child.
        for (GuiEventListener l : children) if (l.m_5953_(mouseX, mouseY) && l.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }

    /** Host: the widgets drawn each frame. */
    public List<Renderable> renderables() { return renderables; }

    /** Host: the child that has the focus (keys go to it). */
    public GuiEventListener getFocusedChild() { return focused; }

    /** Host: gives the focus to a child (e.g. an edit box). */
    public void setFocusedChild(GuiEventListener l) {
        if (focused != null) focused.m_93692_(false);
        focused = l;
        if (l != null) l.m_93692_(true);
    }
}
