// Stand-in for GeckoLib 4: GeoRenderer, what every GeckoLib renderer offers its layers.
package software.bernie.geckolib.renderer;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();
}
