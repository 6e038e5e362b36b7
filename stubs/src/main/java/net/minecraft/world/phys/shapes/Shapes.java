// Stand-in for Minecraft 1.20.1: Shapes, shape factories and tests.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape m_83144_() { return BLOCK; }
    public static VoxelShape m_83064_(AABB b) { return new VoxelShape(List.of(b)); }
    // whether op(a, b) covers any volume: boxes tested pairwise for AND; a lone non-empty side counts for the others
    public static boolean m_83157_(VoxelShape a, VoxelShape b, BooleanOp op) {
        // A side fully covered by the other still counts here, unlike Minecraft.
        if (op.m_82701_(true, false) && !a.m_83281_() || op.m_82701_(false, true) && !b.m_83281_()) return true;
        if (!op.m_82701_(true, true)) return false;
        for (AABB x : a.boxes) for (AABB y : b.boxes) if (x.m_82381_(y)) return true;
        return false;
    }
}
