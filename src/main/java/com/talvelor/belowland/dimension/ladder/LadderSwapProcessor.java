/*
 * Swaps the vanilla ladder, trapdoor and lever blocks in placed templates for the mod's steel
 * ladder, rusty trapdoor and steel lever. Each template block passes through m_7382_; swap returns
 * a replacement state or null, and the block info is rebuilt around the new state with its other
 * two fields unchanged. The processor holds no state: one shared instance is serialized as a unit
 * codec, and LadderTower.placeSegment adds it to every segment it places.
 */
package com.talvelor.belowland.dimension.ladder;

import com.talvelor.belowland.block.ModBlocks;
import com.mojang.serialization.Codec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Structure processor that replaces vanilla blocks in the .nbt templates with the mod's
 * variants: ladder → steel_ladder, trapdoor → rusty_trapdoor and lever → steel_lever,
 * copying over the state properties both blocks share.
 */
public class LadderSwapProcessor extends StructureProcessor {

    /**
     * One stateless instance is shared by every placement, and the unit codec always decodes back
     * to it.
     */
    public static final LadderSwapProcessor INSTANCE = new LadderSwapProcessor();
    public static final Codec<LadderSwapProcessor> CODEC = Codec.unit(() -> INSTANCE);
    public static final StructureProcessorType<LadderSwapProcessor> TYPE = () -> CODEC;

    @Nullable
    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pos,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo relative,
                                                        StructurePlaceSettings settings) {
        BlockState swapped = swap(relative.f_74676_());
        // Blocks without a swap keep their original info object.
        if (swapped == null) return relative;
        return new StructureTemplate.StructureBlockInfo(relative.f_74675_(), swapped, relative.f_74677_());
    }

    @Nullable
    private static BlockState swap(BlockState s) {
        if (s.m_60713_(Blocks.f_50155_)) {
            // Building from the mod block's default state means any property not copied below
            // keeps that block's default value.
            BlockState n = ((Block) ModBlocks.STEEL_LADDER.get()).m_49966_();
            n = copy(n, s, BlockStateProperties.f_61374_);     // FACING
            n = copy(n, s, BlockStateProperties.f_61362_);     // WATERLOGGED
            return n;
        }
        if (s.m_60713_(Blocks.f_50376_)) {
            BlockState n = ((Block) ModBlocks.RUSTY_TRAPDOOR.get()).m_49966_();
            n = copy(n, s, BlockStateProperties.f_61374_);     // FACING
            n = copy(n, s, BlockStateProperties.f_61402_);     // HALF
            n = copy(n, s, BlockStateProperties.f_61446_);     // OPEN
            n = copy(n, s, BlockStateProperties.f_61448_);     // POWERED
            n = copy(n, s, BlockStateProperties.f_61362_);     // WATERLOGGED
            return n;
        }
        if (s.m_60713_(Blocks.f_50164_)) {
            BlockState n = ((Block) ModBlocks.STEEL_LEVER.get()).m_49966_();
            n = copy(n, s, BlockStateProperties.f_61376_);     // ATTACH_FACE
            n = copy(n, s, BlockStateProperties.f_61374_);     // FACING
            n = copy(n, s, BlockStateProperties.f_61448_);     // POWERED
            return n;
        }
        // Null means no swap; m_7382_ maps it back to the unchanged relative info, so null never
        // leaves this class.
        return null;
    }

    private static <T extends Comparable<T>> BlockState copy(BlockState to, BlockState from, Property<T> p) {
        // A property is copied only when both states carry it; otherwise the target stays as it
        // was, so a mod block lacking a listed property is simply left at its default. E.g. a
        // ladder facing north becomes the steel ladder's default state with FACING set to north.
        return to.m_61138_(p) && from.m_61138_(p) ? to.m_61124_(p, from.m_61143_(p)) : to;
    }

    @Override
    protected StructureProcessorType<?> m_6953_() {
        return TYPE;
    }
}
