/*
 * Registers the codec of each custom chunk generator with the registry key passed to every call,
 * each under its own id in the belowland namespace. The class subscribes on the mod event bus, so
 * the entries are added during the mod's registration events.
 */
package com.talvelor.belowland.dimension;

import com.talvelor.belowland.dimension.catacombs.CatacombsChunkGenerator;
import com.talvelor.belowland.dimension.goodmemories.AlphaFarlandsChunkGenerator;
import com.talvelor.belowland.dimension.ladder.LadderChunkGenerator;
import com.talvelor.belowland.dimension.liminalbridges.LiminalBridgesChunkGenerator;
import com.talvelor.belowland.dimension.liminalsandcastles.LiminalSandcastlesChunkGenerator;
import com.talvelor.belowland.dimension.liminalways.LiminalWaysChunkGenerator;
import com.talvelor.belowland.dimension.pathways.PathwaysChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Registers custom chunk generator codecs.
 */
@Mod.EventBusSubscriber(modid = "belowland", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModChunkGenerators {

    private ModChunkGenerators() {}

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // The id is what this generator is looked up by when encoded or decoded. The supplier
        // returns the generator class's static CODEC, so each id is bound to exactly one generator
        // type.
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "belowland_floor"),
                () -> BelowlandFloorGenerator.CODEC);
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "alpha_farlands_generator"),
                () -> AlphaFarlandsChunkGenerator.CODEC);
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "catacombs"),
                () -> CatacombsChunkGenerator.CODEC);
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "ladder"),
                () -> LadderChunkGenerator.CODEC);
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "pathways"),
                () -> PathwaysChunkGenerator.CODEC);
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "liminal_ways"),
                () -> LiminalWaysChunkGenerator.CODEC);
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "liminal_bridges"),
                () -> LiminalBridgesChunkGenerator.CODEC);
        // The ids are eight distinct names. Adding a generator means adding another call of this
        // form with an unused id.
        event.register(Registries.f_256783_,
                new ResourceLocation("belowland", "liminal_sandcastles"),
                () -> LiminalSandcastlesChunkGenerator.CODEC);
    }
}
