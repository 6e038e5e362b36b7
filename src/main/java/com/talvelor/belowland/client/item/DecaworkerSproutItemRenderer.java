package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.DecaworkerSproutItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib item renderer for the Decaworker Sprout: the sleeping moth, which plays its wake
 * animation while DecaworkerClient reports waking. The item shares the moth's geometry, texture
 * and animation file with the entity; its clips are the moth_item_* ones in that file.
 */
public class DecaworkerSproutItemRenderer extends GeoItemRenderer<DecaworkerSproutItem> {

    public DecaworkerSproutItemRenderer() {
        // Each renderer builds its own Model, though the paths are shared constants.
        super(new Model());
    }

    /** Fixed paths, the same three the entity's DecaworkerSproutModel uses. */
    private static final class Model extends GeoModel<DecaworkerSproutItem> {
        /**
         * These three paths must stay in step with DecaworkerSproutModel. Renaming a file means
         * changing both.
         */
        private static final ResourceLocation MODEL =
                new ResourceLocation("belowland", "geo/decaworker_sprout.geo.json");
        private static final ResourceLocation TEXTURE =
                new ResourceLocation("belowland", "textures/entity/decaworker_sprout.png");
        private static final ResourceLocation ANIMATION =
                new ResourceLocation("belowland", "animations/decaworker_sprout.animation.json");

        @Override
        public ResourceLocation getModelResource(DecaworkerSproutItem item) {
            // All three getters ignore the item, so every stack uses the same resources; the
            // item's clips are picked by name from the shared animation file.
            return MODEL;
        }

        @Override
        public ResourceLocation getTextureResource(DecaworkerSproutItem item) {
            return TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(DecaworkerSproutItem item) {
            return ANIMATION;
        }
    }
}
