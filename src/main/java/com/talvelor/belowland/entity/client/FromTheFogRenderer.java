/*
 * Renders FromTheFogEntity through the library's entity renderer, using a new FromTheFogModel for
 * resources and procedural bone motion.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.FromTheFogEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FromTheFogRenderer extends GeoEntityRenderer<FromTheFogEntity> {

    public FromTheFogRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new FromTheFogModel());
    }
}
