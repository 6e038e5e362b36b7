// Stand-in for Forge 47: EntityRenderersEvent; RegisterRenderers binds renderers to entity types.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            renderers.put(entityType, provider);
            EntityRenderers.m_174036_(entityType, provider);
        }

        /** Host: the providers registered, by entity type. */
        public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() { return renderers; }
    }
}
