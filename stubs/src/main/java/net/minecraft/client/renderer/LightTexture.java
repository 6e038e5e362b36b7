// Stand-in for Minecraft 1.20.1: LightTexture, only the members Belowland calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    public static int m_109885_(int blockLight, int skyLight) { return blockLight << 4 | skyLight << 20; }
}
