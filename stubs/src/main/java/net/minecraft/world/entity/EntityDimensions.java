// Stand-in for Minecraft 1.20.1: EntityDimensions, an entity type's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public final float width, height;

    public EntityDimensions(float width, float height) { this.width = width; this.height = height; }

    public AABB m_20384_(double x, double y, double z) {
        double h = width / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + height, z + h);
    }
}
