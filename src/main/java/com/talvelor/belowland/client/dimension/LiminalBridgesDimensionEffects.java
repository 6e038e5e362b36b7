/*
 * Keeps the inherited Liminal Ways effects but swaps the fog colour for a fixed near-black tint.
 */
package com.talvelor.belowland.client.dimension;

import net.minecraft.world.phys.Vec3;

public class LiminalBridgesDimensionEffects extends LiminalWaysDimensionEffects {

    /** Near-black fog tint. */
    private static final Vec3 DARK =
            new Vec3(0.03, 0.03, 0.04);

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Both arguments are ignored, so the tint never changes with brightness.
        return DARK;
    }
}
