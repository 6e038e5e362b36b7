// Stand-in for GeckoLib 4: GeoItemRenderer, only the members Belowland calls.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

// Render asks the texture, render-type and colour hooks the mod overrides; nothing is drawn.
public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected ItemStack currentItemStack;
    protected T animatable;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();

    public GeoItemRenderer(GeoModel<T> model) { this.model = model; }

    public GeoItemRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    public T getAnimatable() { return animatable; }

    public ResourceLocation getTextureLocation(T animatable) { return model.getTextureResource(animatable); }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110458_(texture);
    }

    public Color getRenderColor(T animatable, float partialTick, int packedLight) { return Color.WHITE; }

    @SuppressWarnings("unchecked")
    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource,
                          int packedLight, int packedOverlay) {
        // Unlike GeckoLib, this stores the stack and item, loads the model and queries the
        // render-type and colour hooks, and nothing more. It ignores the display context, uses a
        // partial tick of 0, draws nothing, runs no added layers and advances no animations.
        this.animatable = (T) stack.m_41720_();
        this.currentItemStack = stack;
        model.getBakedModel(model.getModelResource(animatable));
        RenderType renderType = getRenderType(animatable, getTextureLocation(animatable), bufferSource, 0f);
        if (renderType != null) bufferSource.m_6299_(renderType);
        getRenderColor(animatable, 0f, packedLight);
    }

    // Host: one animation tick of the item for this stack, with this renderer's model.
    public void tickAnimations(T item, ItemStack stack) { model.tickAnimations(item, GeoItem.getId(stack), 0f, 0f); }
}
