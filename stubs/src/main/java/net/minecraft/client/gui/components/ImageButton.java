// Stand-in for Minecraft 1.20.1: ImageButton, a button drawn from a texture (drawing does nothing).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ImageButton extends Button {
    private final ResourceLocation texture;

    public ImageButton(int x, int y, int width, int height, ResourceLocation texture, OnPress onPress) {
        super(x, y, width, height, Component.m_237119_(), onPress, f_252438_);
        // The texture is never drawn.
        this.texture = texture;
    }
}
