/*
 * Draws the projectile as a shrunken block state that tumbles on two axes instead of using a
 * textured model. The constructor keeps the block renderer and sets a small shadow. The light
 * lookup passes the normal block light through FlashlightBeam.boost. The render method pushes a
 * pose, places, scales and spins the block about its own centre, draws it with that light, pops
 * the pose and then calls the base renderer.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.client.flashlight.FlashlightBeam;
import com.talvelor.belowland.entity.projectile.ConcreteProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

/** Renders the projectile as a small spinning block, lit by the flashlight beam. */
public class ConcreteProjectileRenderer
        extends EntityRenderer<ConcreteProjectileEntity> {

    private final BlockRenderDispatcher blocks;

    public ConcreteProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Block renderer kept for drawing the entity's block state each frame.
        this.blocks = ctx.m_234597_();
        // Shadow radius, kept small to match the 0.62-scale block.
        this.f_114477_ = 0.22F;
    }

    @Override
    public int m_6086_(
            ConcreteProjectileEntity entity, BlockPos pos) {
        // The packedLight handed to the render method comes from here, so the beam adjustment
        // reaches the block drawing.
        return FlashlightBeam.boost(entity,
                super.m_6086_(entity, pos), false);
    }

    @Override
    public void m_7392_(ConcreteProjectileEntity entity, float entityYaw,
                       float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        BlockState state = entity.renderState();
        // An invisible render shape skips the block, but the base render call below still runs.
        if (state.m_60799_() != RenderShape.INVISIBLE) {
            pose.m_85836_();
            // The spin grows by 16 degrees per tick, and partialTick smooths it between ticks. At
            // tick 10 with partial 0.5, the Y rotation is 168 degrees and the X rotation is 168 *
            // 0.55 = 92.4.
            float spin = (entity.f_19797_ + partialTick) * 16.0F;
            pose.m_85837_(0.0, 0.18, 0.0);
            float s = 0.62F;
            pose.m_85841_(s, s, s);
            pose.m_252781_(Axis.f_252436_.m_252977_(spin));
            pose.m_252781_(Axis.f_252529_.m_252977_(spin * 0.55F));
            // The block model spans 0 to 1, so this shift puts its centre on the pivot. It comes
            // last so that the scale and rotations act about the centre rather than a corner.
            pose.m_85837_(-0.5, -0.5, -0.5);
            blocks.m_110912_(state, pose, buffers,
                    packedLight, OverlayTexture.f_118083_);
            // This pop matches the push, so later draws keep the caller's pose.
            pose.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTick, pose,
                buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(
            ConcreteProjectileEntity entity) {
        // Block atlas, because the drawn quads come from block models.
        return TextureAtlas.f_118259_;
    }
}
