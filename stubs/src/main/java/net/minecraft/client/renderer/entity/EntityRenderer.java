// Stand-in for Minecraft 1.20.1: EntityRenderer, only the members Belowland calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

// Draws nothing; keeps shadow settings.
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.entityRenderDispatcher();
    }

    public abstract ResourceLocation m_5478_(T entity);

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    /**
     * This skips Minecraft's distance and no-culling checks. Only the box grown by 0.5 is tested.
     */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum == null || frustum.m_113029_(entity.m_20191_().m_82400_(0.5));
    }

    // No lighting here: full block light.
    protected int m_6086_(T entity, BlockPos pos) { return 15; }

    protected boolean m_6512_(T entity) { return false; }

    public float shadowRadiusInternal() { return f_114477_; }
}
