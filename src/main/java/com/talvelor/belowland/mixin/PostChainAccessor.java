/*
 * Mixin accessor interface that lets other code read the list field named passes on any PostChain
 * instance.
 */
package com.talvelor.belowland.mixin;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@link PostChain}'s {@code passes} list.
 */
@Mixin(PostChain.class)
public interface PostChainAccessor {
    @Accessor("passes")
    List<PostPass> belowland$getPasses();
}
