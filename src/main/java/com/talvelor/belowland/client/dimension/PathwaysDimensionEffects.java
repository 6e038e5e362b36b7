package com.talvelor.belowland.client.dimension;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client-side dimension effects for the pathways: no clouds and no sun or sky, only the pale
 * grey-blue haze that PathwaysFogHandler also gives the distance fog, so the paths fade into a
 * blank sky of the same colour.
 */
public class PathwaysDimensionEffects extends DimensionSpecialEffects {

    /** The haze colour, the same as PathwaysFogHandler's fog. */
    private static final Vec3 HAZE = new Vec3(0.74, 0.77, 0.8);

    public PathwaysDimensionEffects() {
        // NaN cloud height means no cloud layer; sky type NONE matches renderSky drawing nothing.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    /** Fog is the haze colour whatever the incoming colour or time of day. */
    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Brightness is ignored, so the haze keeps the same colour by day and by night.
        return HAZE;
    }

    /** No thick fog; the 48 to 170 block haze band is set by PathwaysFogHandler. */
    @Override
    public boolean m_5781_(int x, int z) {
        // Returning false everywhere leaves only the distance fog, so the haze band is the only
        // fog.
        return false;
    }

    /** Draws no sky, only applies fog, so the sky is the haze colour. */
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack poseStack, Camera camera, Matrix4f projectionMatrix,
                             boolean isFoggy, Runnable setupFog) {
        // setupFog still runs, so the fog state is set even though nothing is drawn.
        setupFog.run();
        // Returning true keeps the vanilla sky from drawing over the haze.
        return true;
    }
}
