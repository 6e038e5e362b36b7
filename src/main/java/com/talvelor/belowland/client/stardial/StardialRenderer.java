package com.talvelor.belowland.client.stardial;

import com.talvelor.belowland.entity.stardial.StardialEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer drawn at twice the model size; it also starts each stardial's ambient loop and turns
 * the body toward its target.
 */
public class StardialRenderer extends GeoEntityRenderer<StardialEntity> {

    /** Last ambient loop started for each entity whose loop has been started. */
    private static final Map<UUID, StardialAmbientSoundInstance> AMBIENT_SOUNDS = new HashMap<>();

    public StardialRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new StardialModel());
        this.f_114477_ = 1.0F;
        this.withScale(2.0F);
    }

    @Override
    public void m_7392_(StardialEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Start the ambient loop when this stardial is alive and its loop is not playing.
        UUID id = entity.m_20148_();
        StardialAmbientSoundInstance playing = AMBIENT_SOUNDS.get(id);
        if (entity.m_6084_() && (playing == null
                || !Minecraft.m_91087_().m_91106_().m_120403_(playing))) {
            StardialAmbientSoundInstance sound = new StardialAmbientSoundInstance(entity);
            AMBIENT_SOUNDS.put(id, sound);
            Minecraft.m_91087_().m_91106_()
                    .m_120367_(sound);
        }

        // Keep the whole body facing its current target: the current and previous yaw fields
        // (entity, body and head) are all set to the target yaw so the render uses it exactly.
        LivingEntity target = entity.m_5448_();
        if (target != null) {
            double dx = target.m_20185_() - entity.m_20185_();
            double dz = target.m_20189_() - entity.m_20189_();
            // atan2 gives the angle from +X in radians; it is converted to degrees and 90 is
            // subtracted to get the yaw.
            float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            entity.m_146922_(yaw);
            entity.f_19859_ = yaw;
            entity.f_20883_ = yaw;
            entity.f_20884_ = yaw;
            entity.f_20885_ = yaw;
            entity.f_20886_ = yaw;
            // The overridden yaw is also passed to super, so this frame renders with the target
            // yaw and not the interpolated one.
            entityYaw = yaw;
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /** Called by the ambient sound once it stops itself (entity died / discarded). */
    public static void notifyAmbientStopped(UUID id) {
        AMBIENT_SOUNDS.remove(id);
    }
}
