package com.talvelor.belowland.client.dimension;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client-side dimension effects for the ladder tower: no clouds, no sun or sky, black fog. The
 * tower stands in darkness beyond the 40-block black fog of LadderFogHandler, lit only by the
 * flashlight cone of LadderShaderFx.
 */
public class LadderDimensionEffects extends DimensionSpecialEffects {

    private static final Vec3 BLACK = new Vec3(0.0, 0.0, 0.0);

    public LadderDimensionEffects() {
        // NaN cloud height means no cloud layer; sky type NONE matches renderSky drawing nothing;
        // no forced-bright lightmap and no constant ambient light, so the dark stays dark.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    /** Fog is black whatever the incoming colour or brightness. */
    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Brightness is ignored, so the fog never lightens with the time of day.
        return BLACK;
    }

    /** No thick fog; the distance fog is set by LadderFogHandler. */
    @Override
    public boolean m_5781_(int x, int z) {
        // With no thick fog anywhere, only the distance fog from LadderFogHandler applies.
        return false;
    }

    /** Draws no sky, only applies fog; the vanilla sky is skipped. */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack poseStack, Camera camera, Matrix4f projectionMatrix,
                             boolean isFoggy, Runnable setupFog) {
        // setupFog still runs, so the fog state is set even though nothing is drawn.
        setupFog.run();
        // Returning true is what skips the vanilla sky; false would draw it over the black.
        return true;
    }
}
