// Stand-in for Minecraft 1.20.1: FormattedCharSequence, styled code points handed to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {

    boolean m_13731_(FormattedCharSink sink);

    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            // The index counts code points; the real one gives the char position.
            for (int i = 0, n = 0; i < text.length(); n++) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(n, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
