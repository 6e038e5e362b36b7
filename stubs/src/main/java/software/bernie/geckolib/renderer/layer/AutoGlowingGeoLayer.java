// Stand-in for GeckoLib 4: AutoGlowingGeoLayer, only the members Belowland calls.
package software.bernie.geckolib.renderer.layer;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

// The glowmask texture is the model texture with "_glowmask" before ".png"; drawing does nothing.
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) { super(renderer); }

    public ResourceLocation getGlowmaskTexture(T animatable) {
        ResourceLocation tex = getGeoModel().getTextureResource(animatable);
        String path = tex.m_135815_();
        return new ResourceLocation(tex.m_135827_(), path.endsWith(".png") ? path.substring(0, path.length() - 4) + "_glowmask.png" : path + "_glowmask");
    }
}
