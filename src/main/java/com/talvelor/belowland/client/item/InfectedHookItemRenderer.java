/*
 * Renders the infected hook item through GeckoLib with InfectedHookItemModel, drawing an
 * auto-glowing layer over the base model.
 */
package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.InfectedHookItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

public class InfectedHookItemRenderer extends GeoItemRenderer<InfectedHookItem> {
    public InfectedHookItemRenderer() {
        super(new InfectedHookItemModel());
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }
}
