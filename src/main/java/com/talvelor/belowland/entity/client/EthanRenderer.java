/*
 * Renders the Ethan entity with GeckoLib, choosing between two skins from isDeceiving and adding
 * head tracking through the nested model. The renderer and EthanModel each pick the texture with
 * the same test, so both return the same file for a given entity. On the first texture request
 * after the class loads, the renderer also checks whether the texture, geometry and animation
 * files can be found and logs the result once. Head tracking adds the entity's look angles on top
 * of the animated head bone, except while deceiving.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.EthanEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Ethan renderer.
 *
 * Texture by state:
 *   deceiving  → deceivingethan
 *   otherwise  → enragedethantextures
 */
public class EthanRenderer extends GeoEntityRenderer<EthanEntity> {

    /**
     * Used whenever isDeceiving is false, by both the renderer and EthanModel.
     */
    private static final ResourceLocation TEXTURE        = new ResourceLocation("belowland", "textures/entity/enragedethantextures.png");
    private static final ResourceLocation MEDIUM_TEXTURE = new ResourceLocation("belowland", "textures/entity/deceivingethan.png");
    private static final ResourceLocation MODEL          = new ResourceLocation("belowland", "geo/enragedethan.geo.json");
    private static final ResourceLocation ANIMS          = new ResourceLocation("belowland", "animations/enragedethananimations.animation.json");

    // Log the resource probe only once so it doesn't repeat every frame
    private static boolean loggedOnce = false;

    public EthanRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new EthanModel());
        this.f_114477_ = 0.5f; // shadow
    }

    @Override
    public ResourceLocation m_5478_(EthanEntity animatable) {
        // One-time probe: log whether the texture/model/anim files are on the asset path.
        if (!loggedOnce) {
            // Set before probing, so a failing probe is also not retried on later frames.
            loggedOnce = true;
            // Any exception from the lookup is only logged; the texture choice below still runs.
            try {
                var rm = Minecraft.m_91087_().m_91098_();
                boolean texOk   = rm.m_213713_(TEXTURE).isPresent();
                boolean modelOk = rm.m_213713_(MODEL).isPresent();
                boolean animOk  = rm.m_213713_(ANIMS).isPresent();
                Belowland.LOGGER.info("[Belowland][Ethan] texture {} -> {}", TEXTURE,  texOk   ? "FOUND" : "MISSING");
                Belowland.LOGGER.info("[Belowland][Ethan] model   {} -> {}", MODEL,    modelOk ? "FOUND" : "MISSING");
                Belowland.LOGGER.info("[Belowland][Ethan] anims   {} -> {}", ANIMS,    animOk  ? "FOUND" : "MISSING");
            } catch (Exception ex) {
                Belowland.LOGGER.error("[Belowland][Ethan] resource probe failed: {}", ex.toString());
            }
        }
        // Deceiving shows the medium texture; otherwise the rage texture.
        if (animatable.isDeceiving()) return MEDIUM_TEXTURE;
        return TEXTURE;
    }

    /**
     * Casts without a check, so a non-Ethan animatable throws ClassCastException.
     */
    public ResourceLocation getTextureLocation(GeoAnimatable animatable) {
        return m_5478_((EthanEntity) animatable);
    }

    // ── Model ─────────────────────────────────────────────────────────────────

    public static class EthanModel extends GeoModel<EthanEntity> {

        @Override
        public ResourceLocation getModelResource(EthanEntity e)       { return MODEL; }

        /**
         * Must stay in step with m_5478_ above, which makes the same choice.
         */
        @Override
        public ResourceLocation getTextureResource(EthanEntity e) {
            // Deceiving: medium texture; all other states: rage skin
            if (e.isDeceiving()) return MEDIUM_TEXTURE;
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(EthanEntity e)   { return ANIMS; }

        @Override
        public void setCustomAnimations(EthanEntity animatable, long instanceId, AnimationState<EthanEntity> state) {
            super.setCustomAnimations(animatable, instanceId, state);
            // A null state stops here, after super has already applied the animation.
            if (state == null) return;

            // Looks the bone up as "Head"; if no bone has that name the method returns without
            // turning anything.
            CoreGeoBone head = this.getAnimationProcessor().getBone("Head");
            if (head == null) return;

            EntityModelData data = state.getData(DataTickets.ENTITY_MODEL_DATA);
            if (data == null) return;

            // No head tracking while deceiving
            if (animatable.isDeceiving()) return;

            // The head angles are added in degrees converted to radians, keeping the animated pose
            // underneath; a headPitch of 30 adds about 0.524 rad.
            head.setRotX(head.getRotX() + data.headPitch() * ((float) Math.PI / 180F));
            head.setRotY(head.getRotY() + data.netHeadYaw() * ((float) Math.PI / 180F));
        }
    }
}
