// Stand-in for Minecraft 1.20.1: ItemInHandRenderer, only the members Belowland calls.
package net.minecraft.client.renderer;

// First-person item drawing: nothing is drawn here.
public class ItemInHandRenderer {
    public ItemInHandRenderer() {}
}
