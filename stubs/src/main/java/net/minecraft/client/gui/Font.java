// Stand-in for Minecraft 1.20.1: Font. No glyphs: every character is 6 px wide, lines 9 px; draw calls draw nothing and return the end x.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int f_92710_ = 9;
    public final int f_92712_ = 9;
    public final int f_92714_ = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /**
     * Every character counts a flat 6 px; Minecraft's Font adds up each glyph's own advance.
     */
    public int m_92895_(String s) { return s == null ? 0 : s.length() * GLYPH_WIDTH; }

    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    /** Word-wraps the text to lines no wider than width. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        int max = Math.max(1, width / GLYPH_WIDTH);
        // Only spaces and newlines break lines, and over-long words are cut; Minecraft wraps with
        // its style-aware splitter.
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > max) {
                    if (line.length() > 0) { out.add(seq(line.toString())); line.setLength(0); }
                    out.add(seq(word.substring(0, max)));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) { out.add(seq(line.toString())); line.setLength(0); }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            out.add(seq(line.toString()));
        }
        return out;
    }

    private static FormattedCharSequence seq(String s) { return FormattedCharSequence.m_13714_(s, Style.f_131099_); }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92895_(text);
    }

    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        // Returns x unchanged rather than the end x that Minecraft returns.
        return (int) x;
    }
}
