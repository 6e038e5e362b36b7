package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.UmbrellamanEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Umbrellaman's renderer. Renders through walls by using a custom RenderType that
 * disables the depth test, so the entity always draws over geometry between it and
 * the player. Also rotates the body to face the local player.
 */
public class UmbrellamanRenderer extends GeoEntityRenderer<UmbrellamanEntity> {

    /** Subclass of RenderStateShard used only to reach its protected static shards,
     *  which populate the {@code CompositeState} below. */
    private static final class Shard extends RenderStateShard {
        private Shard() { super("dummy", () -> {}, () -> {}); }
        static final RenderStateShard.ShaderStateShard         SHADER        = Shard.f_173066_;
        static final RenderStateShard.TransparencyStateShard   TRANSPARENCY  = Shard.f_110139_;
        static final RenderStateShard.DepthTestStateShard      NO_DEPTH      = Shard.f_110111_;
        static final RenderStateShard.CullStateShard           NO_CULL_S     = Shard.f_110110_;
        static final RenderStateShard.OverlayStateShard        OVERLAY_S     = Shard.f_110154_;
    }

    /**
     * Memoized by texture, so each texture gets a single RenderType instance that is reused across
     * frames.
     */
    private static final Function<ResourceLocation, RenderType> THROUGH_WALLS = Util.m_143827_(texture -> {
        // With the depth test off, the entity draws over walls; with culling off, back faces still
        // show.
        RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
                .m_173292_(Shard.SHADER)
                .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                .m_110685_(Shard.TRANSPARENCY)
                .m_110663_(Shard.NO_DEPTH)
                .m_110661_(Shard.NO_CULL_S)
                .m_110677_(Shard.OVERLAY_S)
                .m_110691_(true);

        // A 256-vertex buffer with crumbling effects on and translucent sorting off.
        return RenderType.m_173215_(
                "belowland_umbrellaman_through_walls",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256,
                true,
                false,
                state
        );
    });

    public UmbrellamanRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new UmbrellamanModel());
    }

    @Override
    public RenderType getRenderType(UmbrellamanEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        // Every texture passes through the depth-free type, so this entity is never depth tested.
        return THROUGH_WALLS.apply(texture);
    }

    @Override
    public void m_7392_(UmbrellamanEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Face the local player unless standing right on top of him.
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        if (lp != null) {
            double dx = lp.m_20185_() - entity.m_20185_();
            double dz = lp.m_20189_() - entity.m_20189_();
            if (dx * dx + dz * dz > 0.001) {
                // Same yaw formula as the split renderer: a player due +z gives 0 degrees.
                entityYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                // GeckoLib rotates by the interpolated body rotation, so set both ends of it.
                entity.f_20883_ = entityYaw;
                entity.f_20884_ = entityYaw;
            }
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
