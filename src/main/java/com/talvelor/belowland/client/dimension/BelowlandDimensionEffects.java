/*
 * Client dimension effects that tint fog pure white and replace the sky with a mesh from
 * SkyMeshRenderer; renderSky runs the supplied fog setup first, then draws the mesh.
 */
package com.talvelor.belowland.client.dimension;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client-side dimension effects for the main Belowland dimension.
 * White fog; the sky is drawn by {@link SkyMeshRenderer}.
 */
public class BelowlandDimensionEffects extends DimensionSpecialEffects {

    public BelowlandDimensionEffects() {
        super(Float.NaN, false, SkyType.NONE, false, true);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Both arguments are ignored, so the fog stays white at any brightness or base colour.
        return new Vec3(1, 1, 1);
    }

    @Override
    public boolean m_5781_(int x, int z) {
        return true;
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        setupFog.run();
        SkyMeshRenderer.render(poseStack, 60f, projectionMatrix);
        // Returning true tells Forge the sky has been drawn here, so the vanilla sky pass is
        // skipped.
        return true;
    }
}
