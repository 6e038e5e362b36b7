// Stand-in for Minecraft 1.20.1: GuiGraphics. No rendering: draw calls draw nothing; the pose, colour and the text drawn are kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final float[] color = {1f, 1f, 1f, 1f};
    private final List<String> text = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int m_280182_() { return minecraft.m_91268_().m_85445_(); }
    public int m_280206_() { return minecraft.m_91268_().m_85446_(); }
    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return bufferSource; }
    /**
     * Does nothing; Minecraft's flush draws the buffered geometry.
     */
    public void m_280262_() {}

    public void m_280246_(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) {}
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}
    public void m_280218_(ResourceLocation tex, int x, int y, int u, int v, int w, int h) {}
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {}
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {}
    public void m_280480_(ItemStack stack, int x, int y) {}

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        text.add(s);
        return x + font.m_92895_(s);
    }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        return m_280056_(font, c.getString(), x, y, color, shadow);
    }

    /**
     * Records nothing and returns x, unlike Minecraft, which draws the sequence and returns its
     * end x.
     */
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return x; }

    public void m_280653_(Font font, Component c, int x, int y, int color) { text.add(c.getString()); }
    public void m_280137_(Font font, String s, int x, int y, int color) { text.add(s); }
    public void m_280557_(Font font, Component c, int x, int y) { text.add(c.getString()); }

    /** Host: an item's tooltip as it shows over a slot: its lines (the name, then the item's own), Forge's GatherComponents,
     *  then each part measured and drawn (text noted, components through their registered client factory). */
    public void tooltipInternal(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        stack.m_41720_().m_7373_(stack, minecraft.f_91073_, lines, net.minecraft.world.item.TooltipFlag.NORMAL);
        List<com.mojang.datafixers.util.Either<net.minecraft.network.chat.FormattedText, net.minecraft.world.inventory.tooltip.TooltipComponent>> parts = new ArrayList<>();
        for (Component line : lines) parts.add(com.mojang.datafixers.util.Either.left(line));
        var event = new net.minecraftforge.client.event.RenderTooltipEvent.GatherComponents(stack, parts);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) return;
        for (var part : event.getTooltipElements()) {
            int lineY = y;
            part.ifLeft(t -> text.add(t.getString())).ifRight(t -> {
                var factory = net.minecraftforge.fml.ModLoader.tooltipFactories().get(t.getClass());
                if (factory == null) throw new IllegalArgumentException("Unknown TooltipComponent " + t.getClass().getName());
                var c = factory.apply(t);
                c.m_142069_(font);
                c.m_142103_();
                c.m_142440_(font, x, lineY, pose.m_85850_().m_252922_(), bufferSource);
                c.m_183452_(font, x, lineY, this);
            });
            // Each part moves down a fixed 10 px; Minecraft places each tooltip component by its
            // own height.
            y += 10;
        }
    }

    /** Host: the current shader colour set through this. */
    public float[] color() { return color; }

    /** Host: the strings drawn through this, in order. */
    public List<String> drawnText() { return text; }
}
