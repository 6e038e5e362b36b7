// Stand-in for Minecraft 1.20.1: Path, a list of block positions to walk through (no path finding here).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.List;

public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int next;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes); this.target = target; this.reached = reached;
    }

    public void m_77374_() { next++; }
    public boolean m_77392_() { return next >= nodes.size(); }
    public int m_77398_() { return nodes.size(); }
    public boolean m_77403_() { return reached; }
    public BlockPos m_77406_() { return target; }
    /**
     * The entity is ignored and x and z are always centred by +0.5, unlike Minecraft, which
     * offsets them by the entity's width.
     */
    public Vec3 m_77380_(Entity e) {
        BlockPos p = nodes.get(Math.min(next, nodes.size() - 1));
        return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
    }
}
