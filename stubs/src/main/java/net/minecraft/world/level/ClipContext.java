// Stand-in for Minecraft 1.20.1: ClipContext, the inputs of a block ray trace.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }

    private final Vec3 from, to;
    public final Block block;
    public final Fluid fluid;
    /**
     * BlockGetter's ray trace ignores it; vanilla derives collision shapes from it.
     */
    public final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }
    public Vec3 from() { return from; }
    public Vec3 to() { return to; }
}
