/*
 * Keeps the inherited Liminal Ways effects but swaps the fog colour for a fixed amber tint.
 */
package com.talvelor.belowland.client.dimension;

import net.minecraft.world.phys.Vec3;

public class LiminalSandcastlesDimensionEffects extends LiminalWaysDimensionEffects {

    /** Dusk amber fog tint. */
    private static final Vec3 DUSK =
            new Vec3(0.42, 0.35, 0.14);

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Both arguments are ignored, so the amber stays the same at any brightness.
        return DUSK;
    }
}
