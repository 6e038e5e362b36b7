/*
 * Builds the worm render types, one per entity texture, that draw with the worm water shader. A
 * private subclass of RenderStateShard exposes four inherited shard constants, which the WORM
 * function combines with the shader and the given texture into a composite state.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.client.shader.WormShaders;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class WormRenderType {

    private WormRenderType() {}

    // Subclass used only to reach RenderStateShard's protected shard constants.
    private static final class Shard extends RenderStateShard {
        /**
         * The private constructor only satisfies the superclass; the static fields are read
         * without ever creating an instance.
         */
        private Shard() { super("", () -> {}, () -> {}); }
        static final RenderStateShard.TransparencyStateShard NO_TRANSP = f_110134_;
        static final RenderStateShard.CullStateShard NO_CULL_S = f_110110_;
        static final RenderStateShard.LightmapStateShard LIGHTMAP_S = f_110152_;
        static final RenderStateShard.OverlayStateShard OVERLAY_S = f_110154_;
    }

    /**
     * The method reference is kept as a supplier, so the shader is fetched whenever the state is
     * applied, not once at class load.
     */
    private static final RenderStateShard.ShaderStateShard WORM_SHADER =
            new RenderStateShard.ShaderStateShard(WormShaders::getWormWater);

    // Per-texture render type drawn with the worm water shader, cached per texture.
    public static final Function<ResourceLocation, RenderType> WORM = Util.m_143827_(texture -> {
        RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                .m_173292_(WORM_SHADER)
                .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                .m_110685_(Shard.NO_TRANSP)
                .m_110661_(Shard.NO_CULL_S)
                .m_110671_(Shard.LIGHTMAP_S)
                .m_110677_(Shard.OVERLAY_S)
                .m_110691_(true);
        // Every texture gets a type with this same name; only the texture shard differs between
        // them.
        return RenderType.m_173215_("belowland_worm_water", DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, true, false, state);
    });
}
