// Stand-in for Minecraft 1.20.1: BlockIgnoreProcessor, drops template blocks of the listed kinds.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;

import java.util.List;

public class BlockIgnoreProcessor extends StructureProcessor {
    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) { this.toIgnore = List.copyOf(toIgnore); }

    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo relative,
                                                        StructurePlaceSettings settings) {
        return toIgnore.contains(relative.f_74676_().m_60734_()) ? null : relative;
    }

    /**
     * Gives null here, unlike Minecraft, which returns the block-ignore processor type.
     */
    @Override protected StructureProcessorType<?> m_6953_() { return null; }
}
