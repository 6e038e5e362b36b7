// Stand-in for Minecraft 1.20.1: KeyboardHandler, named only as a target of the mod's mixins (nothing applies them here); no members.
package net.minecraft.client;

public class KeyboardHandler {
}
