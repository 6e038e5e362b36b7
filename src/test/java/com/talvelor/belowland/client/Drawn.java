package com.talvelor.belowland.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** One frame drawn by the host through graphics that note each fill (its ARGB colour) and blit (its texture). */
public final class Drawn extends GuiGraphics {
    /**
     * One entry per recorded call, in order: "fill" with eight hex digits, "blit" with the
     * texture, or "height".
     */
    public final List<String> calls = new ArrayList<>();

    private Drawn() {
        // Uses the running client and its buffer source, so the host's own drawing code can run
        // against this object.
        super(Minecraft.m_91087_(), Minecraft.m_91087_().m_91269_().m_110104_());
    }

    /** Draws one frame of the game (HUD overlays and the open screen) and gives back what it drew. */
    public static Drawn frame() {
        Drawn g = new Drawn();
        // The mouse at (0, 0), where it hovers over nothing that the tests look at.
        Minecraft.m_91087_().renderFrame(g, 0f, 0, 0);
        return g;
    }

    /** One frame of the game with the mouse at (x, y). */
    public static Drawn frameAt(int x, int y) {
        Drawn g = new Drawn();
        Minecraft.m_91087_().renderFrame(g, 0f, x, y);
        return g;
    }

    /** What the screen draws in one frame of its own. */
    public static Drawn screen(net.minecraft.client.gui.screens.Screen screen) {
        Drawn g = new Drawn();
        screen.m_88315_(g, 0, 0, 0f);
        return g;
    }

    public boolean has(String prefix) {
        return calls.stream().anyMatch(c -> c.startsWith(prefix));
    }

    /**
     * Recorded and then answered normally. Tests count these calls to measure how much text-like
     * drawing a frame did.
     */
    @Override public int m_280206_() { calls.add("height"); return super.m_280206_(); }
    /**
     * The fill overrides do not call super, so nothing is filled, only noted. %08x keeps leading
     * zeros, e.g. alpha 0x33 white is "33ffffff" and a clear fill starts "00".
     */
    @Override public void m_280509_(int x1, int y1, int x2, int y2, int color) { calls.add(String.format("fill %08x", color)); }
    @Override public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) { calls.add(String.format("fill %08x", color)); }
    /**
     * A gradient is recorded by its start colour only.
     */
    @Override public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) { calls.add(String.format("fill %08x", from)); }
    /**
     * The blits likewise only note their texture.
     */
    @Override public void m_280218_(ResourceLocation t, int x, int y, int u, int v, int w, int h) { calls.add("blit " + t); }
    @Override public void m_280163_(ResourceLocation t, int x, int y, float u, float v, int w, int h, int tw, int th) { calls.add("blit " + t); }
    @Override public void m_280411_(ResourceLocation t, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { calls.add("blit " + t); }
}
