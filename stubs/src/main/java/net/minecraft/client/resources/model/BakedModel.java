// Stand-in for Minecraft 1.20.1: BakedModel, only the members Belowland calls.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    default boolean m_7539_() { return false; }

    // No baked textures: the particle icon is the atlas' missing sprite.
    default TextureAtlasSprite m_6160_() { return new TextureAtlasSprite(TextureAtlas.f_118259_, new ResourceLocation("missingno")); }

    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) { return List.of(this); }

    // Host: a model with no quads (no model files are baked here).
    static BakedModel emptyInternal() { return (state, side, random) -> List.of(); }
}
