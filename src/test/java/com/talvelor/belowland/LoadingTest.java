/*
 * Checks that, once Game.get() has started the headless game, the mod's entries are in the
 * registries and its setup steps ran. The helper ours counts the entries of one registry whose
 * m_7981_(v).m_135827_() value equals Belowland.MODID. The single test compares those counts with
 * fixed figures for two registries and checks eight others are merely non-empty. It then checks
 * the event list, the config value, entity renderers, attributes and GUI overlays.
 */
package com.talvelor.belowland;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvelor.belowland.event.EventManager;
import java.util.stream.StreamSupport;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** The start loads the mod as FML does, and every part it registers is there. */
class LoadingTest {
    /**
     * Streams the registry sequentially and keeps only entries tied to Belowland.MODID, so entries
     * from vanilla or other mods never change the exact counts asserted below.
     */
    private static <T> long ours(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = BuiltInRegistries.forKey(key);
        return StreamSupport.stream(registry.spliterator(), false)
                .filter(v -> Belowland.MODID.equals(registry.m_7981_(v).m_135827_())).count();
    }

    @Test
    void theModLoadsWithEverythingItRegisters() {
        // The first call in this JVM starts the game; if another test class got there first, that
        // instance is reused and nothing is loaded twice.
        Game.get();
        // These counts are exact: adding or removing one of the mod's entity types means changing
        // 42 here and again at the renderer check below.
        assertEquals(42, ours(Registries.ENTITY_TYPE));
        assertEquals(8, ours(Registries.f_256783_));
        // For these eight registries only presence is checked, so any non-zero number of the mod's
        // entries passes.
        for (ResourceKey<? extends Registry<?>> key : java.util.List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.SOUND_EVENT, Registries.MENU, Registries.FEATURE, Registries.PARTICLE_TYPE, Registries.f_256983_)) {
            // The raw cast fits the wildcard key to ours's type parameter; the supplier builds the
            // key's name only when the assertion fails.
            assertTrue(ours((ResourceKey) key) > 0, key::toString);
        }
        // Common setup ran: the events are registered; the config gives its defaults.
        assertTrue(EventManager.registeredEvents().size() > 40);
        // Reading the value after setup without error, and getting the declared default, is what
        // shows the config was registered and loaded.
        assertEquals(Config.EVENTS_PHASE_1.getDefault(), Config.EVENTS_PHASE_1.get());
        // Attributes, renderers and HUD overlays were registered.
        Registry<EntityType<?>> types = BuiltInRegistries.forKey(Registries.ENTITY_TYPE);
        // Counts the mod's entity types that have a renderer provider; a result equal to the 42
        // above means every one of them has one.
        long rendered = StreamSupport.stream(types.spliterator(), false)
                .filter(t -> Belowland.MODID.equals(types.m_7981_(t).m_135827_()))
                .filter(EntityRenderers.providersInternal()::containsKey).count();
        assertEquals(42, rendered);
        // Only non-emptiness is checked, so entries from any mod would satisfy this line and the
        // next.
        assertFalse(ModLoader.entityAttributes().isEmpty());
        assertFalse(ModLoader.guiOverlays().isEmpty());
    }
}
