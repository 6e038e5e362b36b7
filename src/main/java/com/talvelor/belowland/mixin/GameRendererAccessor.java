/*
 * Exposes GameRenderer's postEffect field through three Mixin-generated accessors: two getters,
 * one of them marked Nullable, and a setter that replaces the field.
 */
package com.talvelor.belowland.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Accessor("postEffect")
    @Nullable PostChain belowland$getPostEffect();

    @Accessor("postEffect")
    PostChain getPostEffect();

    @Accessor("postEffect")
    void setPostEffect(PostChain postEffect);
}
