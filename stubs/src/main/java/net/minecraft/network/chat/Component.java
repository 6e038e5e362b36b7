// Stand-in for Minecraft 1.20.1: Component, styled text with siblings.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style m_7383_();
    ComponentContents m_214077_();
    List<Component> m_7360_();

    @Override default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().plainText());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }
    default MutableComponent m_6879_() { return MutableComponent.create(m_214077_()); }
    default MutableComponent m_6881_() {
        MutableComponent c = m_6879_().m_6270_(m_7383_());
        for (Component s : m_7360_()) c.m_7220_(s);
        return c;
    }

    static MutableComponent m_237113_(String text) { return MutableComponent.create(new LiteralContents(text)); }
    /**
     * Minecraft builds this from an empty-contents constant, not literal "" contents, so equality
     * with literal components can differ.
     */
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent m_237115_(String key) { return MutableComponent.create(new TranslatableContents(key, new Object[0])); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, args)); }
}
