/*
 * Registers both processor types under the belowland namespace as ladder_swap and lever_shift,
 * each supplying the type constant held by its processor class.
 */
package com.talvelor.belowland.dimension.ladder;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModStructureProcessors {
    public static final DeferredRegister<StructureProcessorType<?>> TYPES =
            DeferredRegister.create(Registries.f_256983_, "belowland");

    public static final RegistryObject<StructureProcessorType<LadderSwapProcessor>> LADDER_SWAP =
            TYPES.register("ladder_swap", () -> LadderSwapProcessor.TYPE);
    public static final RegistryObject<StructureProcessorType<LeverShiftProcessor>> LEVER_SHIFT =
            TYPES.register("lever_shift", () -> LeverShiftProcessor.TYPE);

    /**
     * Must be called with the mod event bus; until then neither registry object resolves.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
