/*
 * Creates a deferred register for block entity types under the "belowland" namespace and declares
 * one type, dimensional_block, built from DimensionalBlockEntity's constructor and
 * ModBlocks.DIMENSIONAL_BLOCK. register must be called with an event bus before
 * DIMENSIONAL_BLOCK.get() is used, as DimensionalBlockEntity's constructor does.
 */
package com.talvelor.belowland.block.entity;

import com.talvelor.belowland.block.ModBlocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "belowland");

    /**
     * The builder sits inside a supplier, so ModBlocks.DIMENSIONAL_BLOCK is only resolved when the
     * registry runs it and not at class load.
     */
    public static final RegistryObject<BlockEntityType<DimensionalBlockEntity>> DIMENSIONAL_BLOCK =
            BLOCK_ENTITIES.register("dimensional_block", () ->
                    BlockEntityType.Builder.m_155273_(DimensionalBlockEntity::new,
                            new Block[]{ModBlocks.DIMENSIONAL_BLOCK.get()}).m_58966_(null));

    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
