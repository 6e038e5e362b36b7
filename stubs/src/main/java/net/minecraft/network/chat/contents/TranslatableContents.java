// Stand-in for Minecraft 1.20.1: TranslatableContents, a translation key and its args.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }

    public String m_237508_() { return key; }

    // no language files: the key, then the args in brackets
    @Override public String plainText() {
        // The game shows a key with no language entry as the bare key and drops the args, whereas
        // this stub lists them, so key a.b with args 1 and x gives "a.b [1, x]".
        if (args.length == 0) return key;
        StringBuilder b = new StringBuilder(key).append(" [");
        for (int i = 0; i < args.length; i++) {
            b.append(i > 0 ? ", " : "").append(args[i] instanceof FormattedText t ? t.getString() : String.valueOf(args[i]));
        }
        return b.append(']').toString();
    }
    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args); }
    @Override public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
