package com.talvelor.belowland.client.item;

import com.talvelor.belowland.item.ProphetBladeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib item renderer for the Prophet Blade.
 */
public class ProphetBladeRenderer extends GeoItemRenderer<ProphetBladeItem> {

    public ProphetBladeRenderer() {
        // GeckoLib renders the item through this model.
        super(new ProphetBladeModel());
    }
}
