// Stand-in for Minecraft 1.20.1: LiteralContents, plain text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String f_237368_) implements ComponentContents {
    @Override public String plainText() { return f_237368_; }
}
