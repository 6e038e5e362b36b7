// Stand-in for Minecraft 1.20.1: EntityRenderDispatcher, only the members Belowland calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

// Renderers made from EntityRenderers' providers, per entity type; the camera they look through.
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public Camera f_114358_ = new Camera();
    private final Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher() {}

    // Host: the camera used from now on (the game renderer's main camera).
    public void setCameraInternal(Camera camera) { f_114358_ = camera; }

    // Host: builds every registered renderer with the given context.
    public void createRenderersInternal(EntityRendererProvider.Context context) {
        renderers.clear();
        EntityRenderers.providersInternal().forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    public void createRenderersInternal(ItemRenderer itemRenderer, BlockRenderDispatcher blocks, ItemInHandRenderer inHand, ModelManager models) {
        createRenderersInternal(new EntityRendererProvider.Context(this, itemRenderer, blocks, inHand, models));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> rendererInternal(T entity) { return (EntityRenderer<? super T>) renderers.get(entity.m_6095_()); }

    public Map<EntityType<?>, EntityRenderer<?>> renderersInternal() { return renderers; }

    // Host: one GeckoLib animation tick for the entity, through its renderer's model (none for other renderers).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickAnimationsInternal(Entity entity) {
        if (entity instanceof GeoAnimatable && rendererInternal(entity) instanceof GeoEntityRenderer r) r.tickAnimations(entity);
    }

    public Quaternionf m_253208_() {
        return cameraOrientation.rotationYXZ((float) Math.toRadians(-f_114358_.m_90590_()), (float) Math.toRadians(f_114358_.m_90589_()), 0f);
    }
}
