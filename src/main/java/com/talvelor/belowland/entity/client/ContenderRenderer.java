package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.ContenderEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renderer for The Contender. Head tracking is done in {@link ContenderModel}.
 */
public class ContenderRenderer extends GeoEntityRenderer<ContenderEntity> {

    public ContenderRenderer(EntityRendererProvider.Context ctx) {
        // A new model per renderer; the head-look state is kept on each entity, not on the model.
        super(ctx, new ContenderModel());
    }
}
