// Stand-in for Minecraft 1.20.1: LiquidBlock (water/lava source block; its fluid state is its fluid's).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    /**
     * No level property here, unlike Minecraft's liquid block, which has one from 0 to 15.
     */
    public LiquidBlock(Fluid fluid, Properties p) {
        super(p);
        this.fluid = fluid;
    }

    public Fluid fluidInternal() { return fluid; }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }
}
