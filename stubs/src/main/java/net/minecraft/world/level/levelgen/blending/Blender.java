// Stand-in for Minecraft 1.20.1: Blender (old/new terrain blending); nothing is blended here.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();
    public static Blender empty() { return EMPTY; }
}
