// Stand-in for Minecraft 1.20.1: StructureProcessor, changes or drops template blocks as they are placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

import java.util.List;

public abstract class StructureProcessor {
    /** One block: return it (changed or not), or null to drop it. */
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo relative,
                                                        StructurePlaceSettings settings) {
        return relative;
    }

    /** All blocks after each went through m_7382_. */
    public List<StructureTemplate.StructureBlockInfo> m_276976_(ServerLevelAccessor level, BlockPos offset, BlockPos pivot,
                                                                List<StructureTemplate.StructureBlockInfo> originals,
                                                                List<StructureTemplate.StructureBlockInfo> processed,
                                                                StructurePlaceSettings settings) {
        return processed;
    }

    protected abstract StructureProcessorType<?> m_6953_();
}
