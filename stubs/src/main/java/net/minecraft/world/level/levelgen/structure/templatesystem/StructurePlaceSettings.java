// Stand-in for Minecraft 1.20.1: StructurePlaceSettings, how a template is placed (rotation, mirror, pivot, box, processors).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos pivot = BlockPos.f_121853_;
    private boolean ignoreEntities;
    private boolean knownShape;
    private BoundingBox box;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings m_74377_(Mirror m) { mirror = m; return this; }
    public StructurePlaceSettings m_74379_(Rotation r) { rotation = r; return this; }
    public StructurePlaceSettings m_74385_(BlockPos p) { pivot = p; return this; }
    public StructurePlaceSettings m_74392_(boolean ignore) { ignoreEntities = ignore; return this; }
    public StructurePlaceSettings m_74402_(boolean known) { knownShape = known; return this; }
    public StructurePlaceSettings m_74381_(BoundingBox b) { box = b; return this; }
    public StructurePlaceSettings m_74383_(StructureProcessor p) { processors.add(p); return this; }

    public Mirror m_74401_() { return mirror; }
    public Rotation m_74404_() { return rotation; }
    public BlockPos pivot() { return pivot; }
    public boolean ignoreEntities() { return ignoreEntities; }
    public boolean knownShape() { return knownShape; }
    public BoundingBox boundingBox() { return box; }
    public List<StructureProcessor> processors() { return processors; }
}
