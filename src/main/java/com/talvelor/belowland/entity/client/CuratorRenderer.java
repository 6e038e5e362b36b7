package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.CuratorEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * GeckoLib renderer for the Curator. It turns the model toward the local player, sinks it away
 * while fading, and draws the offered item at the shinything bone.
 */
public class CuratorRenderer extends GeoEntityRenderer<CuratorEntity> {

    /**
     * Uniform scale applied to the offered item after it is moved to the bone; 0.8 draws it at
     * four fifths of its FIXED-context size.
     */
    private static final float OFFER_SCALE = 0.8F;

    /** Height of the model's top above its feet. */
    private static final float MODEL_TOP = 5.6F;

    public CuratorRenderer(EntityRendererProvider.Context context) {
        super(context, new CuratorModel());
        // Shadow radius for this renderer, the same field DenaturedRenderer sets to zero.
        this.f_114477_ = 2.0F;
    }

    /**
     * Turns the Curator to face the local player every frame by overwriting all
     * of its yaw fields with the direction to the viewer before rendering.
     */
    @Override
    public void m_7392_(CuratorEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Player viewer = Minecraft.m_91087_().f_91074_;
        if (viewer != null) {
            // All four positions are blended with the same partialTick, so the angle matches where
            // both are drawn this frame, not where they stood last tick.
            double ex = Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_());
            double ez = Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_());
            double px = Mth.m_14139_(partialTick, viewer.f_19854_, viewer.m_20185_());
            double pz = Mth.m_14139_(partialTick, viewer.f_19856_, viewer.m_20189_());
            // Yaw pointing from the entity towards the viewer
            float yaw = (float) (Mth.m_14136_(pz - ez, px - ex) * (180.0 / Math.PI)) - 90.0F;
            // Every yaw field gets the same value, so no later blending in the superclass can pull
            // the body back toward the entity's own heading.
            entity.f_20884_ = yaw;
            entity.f_20883_ = yaw;
            entity.f_20886_ = yaw;
            entity.f_20885_ = yaw;
            entity.m_146922_(yaw);
            entity.f_19859_ = yaw;
            // The superclass also takes yaw as a parameter, so it has to be replaced too.
            entityYaw = yaw;
        }
        // With no local player, the entity keeps its own rotation.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * While fading, the model is cut off at a world-Y plane that sinks from the
     * model's top down to its feet as the fade progresses.
     */
    @Override
    public void actuallyRender(PoseStack poseStack, CuratorEntity animatable, BakedGeoModel model,
                                  RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                                  boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                                  float red, float green, float blue, float alpha) {
        // A fade of 0 means no clipping; the wrapper is only added while fading.
        float fade = animatable.fadeProgress(partialTick);
        if (fade > 0.0F) {
            double feetY = Mth.m_14139_(partialTick, animatable.f_19855_, animatable.m_20186_());
            // Example: feet at Y 64 and fade 0.25 give a cutoff of 64 + 5.6 * 0.75 = 68.2. Fade 1
            // puts the cutoff at the feet.
            float cutoff = (float) (feetY + MODEL_TOP * (1.0F - fade));
            // The wrap happens before super, so every bone vertex in this pass goes through the
            // clip.
            buffer = new TopClipVertexConsumer(buffer, Minecraft.m_91087_().f_91063_.m_109153_(), cutoff);
        }
        super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Replaces the shinything bone with the entity's display item. All other bones render
     * unchanged.
     */
    @Override
    public void renderRecursively(PoseStack poseStack, CuratorEntity animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                                  boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                                  float red, float green, float blue, float alpha) {
        // shinything marks where the offered item is held; the real item is drawn in its place
        if (bone.getName().equals("shinything")) {
            // This is set whether or not an offer is visible, so the placeholder cubes stay hidden
            // in both cases.
            bone.setHidden(true); // the bone's own cubes are never drawn
            if (animatable.offerVisible()) {
                // The push and pop pair keeps the item's transforms from leaking into the bone
                // rendering that follows.
                poseStack.m_85836_();
                // bone coords are in pixels (/16), with X mirrored
                poseStack.m_252880_(-bone.getPosX() / 16.0f, bone.getPosY() / 16.0f, bone.getPosZ() / 16.0f);
                // Rotations go Z, then Y, then X. Changing this order changes the item's final
                // orientation.
                poseStack.m_252781_(Axis.f_252403_.m_252961_(bone.getRotZ()));
                poseStack.m_252781_(Axis.f_252436_.m_252961_(bone.getRotY()));
                poseStack.m_252781_(Axis.f_252529_.m_252961_(bone.getRotX()));
                poseStack.m_85841_(OFFER_SCALE, OFFER_SCALE, OFFER_SCALE);
                Minecraft.m_91087_().m_91291_().m_269128_(animatable.getDisplayStack(),
                        ItemDisplayContext.FIXED, packedLight, packedOverlay, poseStack, bufferSource,
                        animatable.m_9236_(), animatable.m_19879_());
                poseStack.m_85849_();
                // Item rendering can draw other render types from the same source, so the earlier
                // buffer reference is not reused.
                buffer = bufferSource.m_6299_(renderType); // re-fetch the model buffer after item rendering
            }
        }
        // Super still runs for shinything, so the rest of the bone hierarchy is still walked.
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Clamps vertices to a horizontal cutoff. Vertex positions arrive camera-relative,
     * so the world height is reconstructed from the camera's Y and pitch; vertices
     * above the cutoff are pulled back onto it along the camera's up vector.
     */
    private static final class TopClipVertexConsumer implements VertexConsumer {

        private final VertexConsumer delegate;
        private final double camY;
        private final float upY, upZ, cutoffY;

        /**
         * Camera height and pitch are captured once per wrapper. A new wrapper is made on each
         * actuallyRender call while fading.
         */
        TopClipVertexConsumer(VertexConsumer delegate, Camera camera, float cutoffY) {
            this.delegate = delegate;
            this.camY = camera.m_90583_().f_82480_;
            float pitch = camera.m_90589_() * (float) (Math.PI / 180.0);
            this.upY = Mth.m_14089_(pitch);
            this.upZ = Mth.m_14031_(pitch);
            this.cutoffY = cutoffY;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // Turns the camera-relative vertex into world height using the pitch terms; x adds
            // nothing to height.
            double worldY = camY + y * upY + z * upZ;
            // Vertices at or below the cutoff pass through unchanged.
            if (worldY > cutoffY) {
                double d = worldY - cutoffY;
                // Since upY² + upZ² = 1, moving back by d along (upY, upZ) lands exactly on the
                // cutoff. Example: upY 1, upZ 0, worldY 70 and cutoff 68.2 lower y by 1.8.
                y -= d * upY;
                z -= d * upZ;
            }
            delegate.m_5483_(x, y, z);
            return this;
        }

        /**
         * Every call other than position is forwarded untouched.
         */
        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            delegate.m_6122_(r, g, b, a);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
            delegate.m_7404_(r, g, b, a);
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }
    }

}
