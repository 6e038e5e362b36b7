// Stand-in for Minecraft 1.20.1: NarrationElementOutput, where a widget puts its narration (nothing is spoken).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
