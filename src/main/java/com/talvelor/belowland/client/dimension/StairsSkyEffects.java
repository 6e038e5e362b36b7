package com.talvelor.belowland.client.dimension;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

public class StairsSkyEffects extends DimensionSpecialEffects {

    public StairsSkyEffects() {
        // A NaN cloud height and sky type NONE mean no clouds or vanilla sky are drawn.
        super(Float.NaN, true, SkyType.NONE, true, true);
    }

    /**
     * Ignores the incoming colour and time, so the fog stays white throughout the day.
     */
    @Override
    public Vec3 m_5927_(Vec3 fogColor, float clumpedTime) {
        // Fog colour is always white
        return new Vec3(1.0, 1.0, 1.0);
    }

    @Override
    public boolean m_5781_(int camX, int camZ) {
        // No thick fog anywhere in this dimension
        return false;
    }
}
