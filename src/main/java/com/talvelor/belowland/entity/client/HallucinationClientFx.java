/*
 * Client-only entry point for a hallucination in chase mode: starts its looping sound if none is
 * playing and passes the entity to the glitch overlay. Other modes are ignored.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.client.gui.HallucinationGlitchOverlay;
import com.talvelor.belowland.entity.HallucinationEntity;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class HallucinationClientFx {

    private HallucinationClientFx() {}

    public static void update(HallucinationEntity entity) {
        if (entity.getMode() != HallucinationEntity.Mode.CHASE) return;
        HallucinationLoopSound.update(entity);
        HallucinationGlitchOverlay.track(entity);
    }
}
