/*
 * Relocates one lever during template placement. The per-block hook passes blocks through
 * untouched. The whole-list hook finds the first steel lever, works out its placed facing, clears
 * its old slot and puts the lever two blocks to the side, either over an existing entry at that
 * spot or as a new entry. Templates with no steel lever come back as given.
 */
package com.talvelor.belowland.dimension.ladder;

import com.talvelor.belowland.block.ModBlocks;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Moves the first steel lever of a placed template two blocks sideways (counter-clockwise
 * from its world facing), clearing its old position to air and replacing whatever block
 * sits at the new position.
 */
public class LeverShiftProcessor extends StructureProcessor {

    /**
     * Stateless singleton; the unit codec always decodes to this one instance.
     */
    public static final LeverShiftProcessor INSTANCE = new LeverShiftProcessor();
    public static final Codec<LeverShiftProcessor> CODEC = Codec.unit(() -> INSTANCE);
    public static final StructureProcessorType<LeverShiftProcessor> TYPE = () -> CODEC;

    private static final int SHIFT = 2;

    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pos,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo relative,
                                                        StructurePlaceSettings settings) {
        // The already transformed info is returned as is, so all moving happens in the list pass
        // below.
        return relative;
    }

    @Override
    public List<StructureTemplate.StructureBlockInfo> m_276976_(ServerLevelAccessor level, BlockPos offset, BlockPos pos,
                                                                List<StructureTemplate.StructureBlockInfo> originalBlocks,
                                                                List<StructureTemplate.StructureBlockInfo> processedBlocks,
                                                                StructurePlaceSettings settings) {
        // Find the first steel lever.
        int leverIdx = -1;
        for (int i = 0; i < processedBlocks.size(); i++) {
            // Only the first match is taken; any later steel levers stay where they are.
            if (processedBlocks.get(i).f_74676_().m_60713_(ModBlocks.STEEL_LEVER.get())) { leverIdx = i; break; }
        }
        // No lever found: the list comes back unchanged.
        if (leverIdx < 0) return processedBlocks;

        StructureTemplate.StructureBlockInfo lever = processedBlocks.get(leverIdx);
        // Resolve the lever's facing through the placement settings' mirror and rotation.
        Direction localFace = lever.f_74676_().m_61143_(BlockStateProperties.f_61374_);
        // The inner settings transform is applied to the template facing first and the outer one
        // to that result; the moved block state itself keeps the facing stored in the template.
        Direction worldFace = settings.m_74404_().m_55954_(settings.m_74401_().m_54848_(localFace));

        // For example, with a sideways direction of west, a lever at (5, 64, 3) moves two steps to
        // (3, 64, 3).
        BlockPos newPos = lever.f_74675_().m_5484_(worldFace.m_122428_(), SHIFT); // same height, sideways

        StructureTemplate.StructureBlockInfo moved = new StructureTemplate.StructureBlockInfo(newPos, lever.f_74676_(), lever.f_74677_());
        // The old slot is overwritten before the search below; being two blocks away from newPos,
        // it can never match there.
        processedBlocks.set(leverIdx, new StructureTemplate.StructureBlockInfo(lever.f_74675_(), Blocks.f_50016_.m_49966_(), null));

        int newIdx = -1;
        for (int i = 0; i < processedBlocks.size(); i++) {
            if (processedBlocks.get(i).f_74675_().equals(newPos)) { newIdx = i; break; }
        }
        // An entry already at newPos, including its block-entity data, is replaced wholesale;
        // otherwise the list grows by one.
        if (newIdx >= 0) processedBlocks.set(newIdx, moved);
        else processedBlocks.add(moved);
        return processedBlocks;
    }

    @Override
    protected StructureProcessorType<?> m_6953_() {
        return TYPE;
    }
}
