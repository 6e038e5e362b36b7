/*
 * Supplies the client look for a dimension: no sky is drawn, fog color is always white, and the
 * lightmap is turned into flat gray steps.
 */
package com.talvelor.belowland.client.dimension;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class LiminalWaysDimensionEffects extends DimensionSpecialEffects {

    private static final Vec3 WHITE = new Vec3(1.0, 1.0, 1.0);

    public LiminalWaysDimensionEffects() {
        // Arguments are, in order, cloud height (NaN), ground present, no sky type, and no forced
        // bright lightmap or constant ambient light.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    /**
     * Ignores both inputs and returns the shared white vector.
     */
    public Vec3 m_5927_(Vec3 fogColor, float brightness) { return WHITE; }

    public boolean m_5781_(int x, int y) { return false; }

    // Desaturates the lightmap and quantizes it to a few gray levels.
    public void adjustLightmapColors(ClientLevel level, float partialTicks, float skyDarken, float blockLightRedFlicker, float skyLight, int pixelX, int pixelY, Vector3f colors) {
        float gray = Math.max(colors.x(), Math.max(colors.y(), colors.z()));
        // Snaps to eight levels, k/7 for k in 0..7: a max channel of 0.6 becomes round(4.2)/7 =
        // 4/7, about 0.571.
        gray = Math.round(gray * 7.0F) / 7.0F;
        colors.set(gray, gray, gray);
    }

    // Draws no sky; only applies fog.
    public boolean renderSky(ClientLevel level, int ticks, float partialTick,
                             PoseStack poseStack, Camera camera, Matrix4f projectionMatrix,
                             boolean isFoggy, Runnable setupFog) {
        setupFog.run();
        // Returning true tells the renderer the sky is handled, so its own sky pass is skipped.
        return true;
    }
}
