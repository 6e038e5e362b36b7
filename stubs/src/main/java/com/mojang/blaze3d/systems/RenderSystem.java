// Stand-in for Minecraft 1.20.1 (Blaze3D): RenderSystem, only the members Belowland calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

// No drawing: every call keeps the state it sets so it can be read back.
public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static final float[] shaderFogColor = {0f, 0f, 0f, 0f};
    private static float shaderFogStart, shaderFogEnd = 1f;
    private static FogShape shaderFogShape = FogShape.SPHERE;
    private static Supplier<ShaderInstance> shader = () -> null;
    private static final Object[] shaderTextures = new Object[12];
    private static final PoseStack modelViewStack = new PoseStack();
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.BY_DISTANCE;
    private static final int[] viewport = new int[4];
    private static boolean blend, depthTest, cull = true, depthMask = true;
    private static Object[] blendFunc = {GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA};
    private static int boundTexture;

    /**
     * Neither method checks the calling thread: the assertion never throws and any thread counts
     * as the render thread, unlike Minecraft, which compares against the render thread.
     */
    public static void assertOnRenderThread() {}
    public static boolean isOnRenderThread() { return true; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }

    public static void setShaderFogColor(float r, float g, float b, float a) {
        shaderFogColor[0] = r;
        shaderFogColor[1] = g;
        shaderFogColor[2] = b;
        shaderFogColor[3] = a;
    }

    public static void setShaderFogColor(float r, float g, float b) { setShaderFogColor(r, g, b, 1f); }

    public static float[] getShaderFogColor() { return shaderFogColor; }

    public static void setShaderFogStart(float start) { shaderFogStart = start; }
    public static float getShaderFogStart() { return shaderFogStart; }
    public static void setShaderFogEnd(float end) { shaderFogEnd = end; }
    public static float getShaderFogEnd() { return shaderFogEnd; }
    public static void setShaderFogShape(FogShape shape) { shaderFogShape = shape; }
    public static FogShape getShaderFogShape() { return shaderFogShape; }

    /**
     * The supplier is called again on every getShader, while Minecraft calls it once in setShader
     * and keeps the result.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    public static ShaderInstance getShader() { return shader.get(); }

    public static void setShaderTexture(int slot, ResourceLocation texture) { shaderTextures[slot] = texture; }
    public static void setShaderTexture(int slot, int textureId) { shaderTextures[slot] = textureId; }

    // Host: a ResourceLocation or an Integer texture id, whatever the slot was given.
    public static Object getShaderTextureInternal(int slot) { return shaderTextures[slot]; }

    /**
     * A slot given a ResourceLocation gives 0 here, unlike Minecraft, which stores the texture
     * manager's id for that location.
     */
    public static int getShaderTexture(int slot) { return shaderTextures[slot] instanceof Integer i ? i : 0; }

    public static void bindTexture(int textureId) { boundTexture = textureId; }
    public static int boundTexture() { return boundTexture; }

    public static PoseStack getModelViewStack() { return modelViewStack; }

    public static void applyModelViewMatrix() { modelViewMatrix.set(modelViewStack.m_85850_().m_252922_()); }

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public static VertexSorting getVertexSorting() { return vertexSorting; }

    public static void viewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    public static int[] viewportInternal() { return viewport; }

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static boolean isBlendEnabled() { return blend; }
    public static void defaultBlendFunc() { blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA); }
    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) { blendFunc = new Object[] {src, dst}; }
    public static Object[] blendFuncInternal() { return blendFunc; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static boolean isDepthTestEnabled() { return depthTest; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static boolean depthMaskInternal() { return depthMask; }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static boolean isCullEnabled() { return cull; }
}
