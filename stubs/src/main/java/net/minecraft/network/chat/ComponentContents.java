// Stand-in for Minecraft 1.20.1: ComponentContents, what one component node says.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** Host: the plain text of this node (translations: key and args, no language files). */
    String plainText();
}
