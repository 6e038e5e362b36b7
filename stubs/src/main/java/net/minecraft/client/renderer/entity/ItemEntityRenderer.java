// Stand-in for Minecraft 1.20.1: ItemEntityRenderer, only the members Belowland calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Unlike Minecraft's, no render override, so the item's model is never drawn.
 */
public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(ItemEntity entity) { return TextureAtlas.f_118259_; }
}
