/*
 * Walks every entry of ModEntities.ENTITIES, requiring the client dispatcher's renderer table to
 * hold that type. It then creates an instance in the player's level, puts it 8 blocks along X from
 * the player, and runs the dispatcher's animation tick on it three times.
 */
package com.talvelor.belowland.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.Game;
import com.talvelor.belowland.entity.ModEntities;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationController;

/** Every entity type of the mod has its renderer, and the GeckoLib ones animate on client ticks. */
class RenderersTest {
    @Test
    void everyEntityHasARendererAndGeckoLibOnesAnimate() {
        EntityRenderDispatcher renderers = Game.client().m_91290_();
        // The count is pinned, so adding or removing an entity type fails here until the number is
        // changed.
        assertEquals(42, ModEntities.ENTITIES.getEntries().size());
        for (var entry : ModEntities.ENTITIES.getEntries()) {
            EntityType<?> type = entry.get();
            assertNotNull(renderers.renderersInternal().get(type), entry.getId() + " has no renderer");
            Entity e = type.m_20615_(Game.player().m_284548_());
            e.m_6034_(Game.player().m_20185_() + 8, Game.player().m_20186_(), Game.player().m_20189_());
            for (int tick = 0; tick < 3; tick++) renderers.tickAnimationsInternal(e);
            // GeckoLib controllers are looked up by the entity's m_19879_ id, and after the three
            // ticks at least one controller must report a current raw animation.
            if (e instanceof GeoEntity geo) {
                assertTrue(geo.getAnimatableInstanceCache().getManagerForId(e.m_19879_()).getAnimationControllers().values().stream()
                        .map(AnimationController::getCurrentRawAnimation).anyMatch(a -> a != null), entry.getId() + " never picked an animation");
            }
        }
    }
}
