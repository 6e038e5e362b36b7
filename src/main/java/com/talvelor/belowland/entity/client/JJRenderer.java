/*
 * Renders JJEntity through GeckoLib with a new JJModel. Unlike the other renderers here, it does
 * not assign f_114477_.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.JJEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class JJRenderer extends GeoEntityRenderer<JJEntity> {
    public JJRenderer(EntityRendererProvider.Context context) {
        super(context, new JJModel());
    }
}
