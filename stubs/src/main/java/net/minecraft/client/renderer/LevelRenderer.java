// Stand-in for Minecraft 1.20.1: LevelRenderer, only the members Belowland calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

// No chunk meshes: re-render requests are only noted.
public class LevelRenderer {
    private final List<int[]> dirtySections = new ArrayList<>();
    private int allChangedCount;

    public LevelRenderer() {}

    // No lighting here: everything is full bright.
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) { return LightTexture.FULL_BRIGHT; }

    public void m_109770_(int sectionX, int sectionY, int sectionZ) { dirtySections.add(new int[] {sectionX, sectionY, sectionZ}); }

    public void m_109494_(int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0 - 1 >> 4; x <= x1 + 1 >> 4; x++)
            for (int y = y0 - 1 >> 4; y <= y1 + 1 >> 4; y++)
                for (int z = z0 - 1 >> 4; z <= z1 + 1 >> 4; z++) m_109770_(x, y, z);
    }

    public void m_109818_() { allChangedCount++; }

    public List<int[]> dirtySectionsInternal() { return dirtySections; }

    public int allChangedCountInternal() { return allChangedCount; }
}
