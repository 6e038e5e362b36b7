/*
 * Turns a generated 256 by 256 height field into one static vertex buffer of textured, tinted
 * quads and draws it above the camera. The first render call builds the terrain data and the
 * buffer, and later calls reuse both until clear() drops them. After clear(), the next render
 * generates the terrain again from the same seed. Each column gets a top quad chosen by its top
 * block, dirt sides where it stands above a neighbour, and an optional tree of four logs under a 3
 * by 3 leaf layer. Drawing swaps in a white spherical fog and a 60% shader colour, then puts the
 * saved fog back and resets colour and culling.
 */
package com.talvelor.belowland.client.dimension;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

import org.joml.Matrix4f;

/**
 * Builds and renders the sky island geometry as a single VBO.
 */
public class SkyMeshRenderer {

    // Tint colours (RGB 0-1)
    private static final float[] GRASS_TINT = {0.49f, 0.78f, 0.42f};
    private static final float[] LEAF_TINT  = {0.46f, 0.69f, 0.32f};
    /**
     * WHITE is used for stone, sand, dirt and logs, so only grass tops and leaves get a tint.
     */
    private static final float[] WHITE      = {1f,    1f,    1f};

    /**
     * Generated only when null, so it survives repeated builds until clear() nulls it.
     */
    private static SkyTerrainData terrainData;
    private static VertexBuffer vbo;
    /**
     * Set after the first build so render builds only once; clear() resets it so the next render
     * builds again.
     */
    private static boolean built = false;

    /**
     * Frees the GPU buffer and forgets the terrain; the following render call recreates both.
     */
    public static void clear() {
        if (vbo != null) { vbo.close(); vbo = null; }
        terrainData = null;
        built = false;
    }

    public static void render(PoseStack poseStack, float heightAboveCamera, Matrix4f projectionMatrix) {
        // build runs on the first call and again only after clear().
        if (!built) { build(); built = true; }
        // Skips drawing when no buffer exists.
        if (vbo == null) return;

        // Position: center island horizontally over camera, float above camera
        PoseStack pose = new PoseStack();
        pose.m_252931_(poseStack.m_85850_().m_252922_());
        pose.m_252880_(0.0f, heightAboveCamera, 0.0f);
        // Centre the 256x256 island at the camera XZ
        pose.m_85837_(-128.0, 0.0, -128.0);
        // Rotate the island 180°
        pose.m_252781_(Axis.f_252529_.m_252977_(180.0f));

        // Shift back by the island size so it lands over the camera again
        pose.m_252880_(0.0f, 0.0f, -256.0f);

        // The shader chosen here is the one read back from RenderSystem at the draw call below.
        RenderSystem.setShader(GameRenderer::m_172640_);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118259_);
        // With culling off each quad shows from both sides, whatever corner order the emit helpers
        // use.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();

      // Darkens every vertex colour to 60%, so grass tint 0.49 ends up near 0.29 on screen; this
      // colour is reset to white after drawing.
      RenderSystem.setShaderColor(0.6f, 0.6f, 0.6f, 1.0f);

        // Apply a white spherical fog while drawing, restored afterwards
        float fogStart = 60.0f;
        float fogEnd = 180.0f;
        float[] fogColor = {1.0f, 1.0f, 1.0f, 1.0f};

        // The current fog settings are saved first so the island's fog does not leak into whatever
        // renders after it.
        FogShape oldShape = RenderSystem.getShaderFogShape();
        float oldStart = RenderSystem.getShaderFogStart();
        float oldEnd = RenderSystem.getShaderFogEnd();
        // clone keeps a separate array, so the saved colour does not depend on what the returned
        // array later holds.
        float[] oldColor = RenderSystem.getShaderFogColor().clone();

        // Sphere fog counts distance in all directions, so the vertical gap set by
        // heightAboveCamera also counts toward the 60 to 180 range.
        RenderSystem.setShaderFogShape(FogShape.SPHERE);
        RenderSystem.setShaderFogStart(fogStart);
        RenderSystem.setShaderFogEnd(fogEnd);
        RenderSystem.setShaderFogColor(fogColor[0], fogColor[1], fogColor[2], fogColor[3]);

        // The buffer is drawn with the pose built above and the caller's projection while the
        // temporary fog is active.
        vbo.m_85921_();
        vbo.m_253207_(pose.m_85850_().m_252922_(), projectionMatrix, RenderSystem.getShader());
        VertexBuffer.m_85931_();

        RenderSystem.setShaderFogShape(oldShape);
        RenderSystem.setShaderFogStart(oldStart);
        RenderSystem.setShaderFogEnd(oldEnd);
        RenderSystem.setShaderFogColor(oldColor[0], oldColor[1], oldColor[2], oldColor[3]);

        // Colour and culling go back to fixed defaults, not to values saved before drawing.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.enableCull();
    }

    /**
     * Emits every column's quads into one buffer in a single pass, then uploads it as a static
     * buffer that render reuses until clear().
     */
    private static void build() {
        if (terrainData == null) {
            // Fixed seed, passed again on each regeneration after clear().
            terrainData = SkyTerrainData.generate(48656L);
        }

        Minecraft mc = Minecraft.m_91087_();
        // Sprites come from the block atlas, the same texture render binds, so their u/v ranges
        // index into it.
        TextureAtlas atlas = (TextureAtlas) mc.m_91304_().m_119428_(TextureAtlas.f_118259_);

        TextureAtlasSprite grassTop  = atlas.m_118316_(new ResourceLocation("minecraft", "block/grass_block_top"));
        TextureAtlasSprite dirt      = atlas.m_118316_(new ResourceLocation("minecraft", "block/dirt"));
        TextureAtlasSprite stone     = atlas.m_118316_(new ResourceLocation("minecraft", "block/stone"));
        TextureAtlasSprite sand      = atlas.m_118316_(new ResourceLocation("minecraft", "block/sand"));
        TextureAtlasSprite logTop    = atlas.m_118316_(new ResourceLocation("minecraft", "block/oak_log_top"));
        TextureAtlasSprite logSide   = atlas.m_118316_(new ResourceLocation("minecraft", "block/oak_log"));
        TextureAtlasSprite leaves    = atlas.m_118316_(new ResourceLocation("minecraft", "block/oak_leaves"));

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // Quads mode takes four vertices per face; every emit helper writes exactly four per quad,
        // which keeps later faces aligned.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);

        for (int x = 0; x < 256; x++) {
            for (int z = 0; z < 256; z++) {
                // h is the column's top block: its top face sits at h + 1 and a tree starts at h +
                // 1.
                int h = terrainData.heightMap[x][z];
                TextureAtlasSprite topSprite;
                float[] topTint;

                // Stone and sand keep their texture colours; any other top block gets the grass
                // top with GRASS_TINT.
                if (terrainData.topBlocks[x][z].m_60713_(Blocks.f_50069_)) {
                    topSprite = stone;           topTint = WHITE;
                } else if (terrainData.topBlocks[x][z].m_60713_(Blocks.f_49992_)) {
                    topSprite = sand;            topTint = WHITE;
                } else {
                    topSprite = grassTop;        topTint = GRASS_TINT;
                }

                // Top face
                emitQuadTop(buf, x, h + 1, z, topSprite, topTint);

                // Side faces
                emitVisibleSides(buf, x, z, h, dirt);

                // Tree
                if (terrainData.hasTree[x][z]) {
                    // Logs fill h + 1 to h + 4; for example h = 10 gives logs at 11 to 14 and
                    // leaves at 15.
                    int tBase = h + 1;
                    for (int ty = 0; ty < 4; ty++) {
                        emitFullCube(buf, x, tBase + ty, z, logSide, logTop, WHITE);
                    }
                    // The leaf layer is clipped to the 0 to 255 grid, so a tree on an edge column
                    // gets 6 leaf cubes and one in a corner gets 4.
                    for (int lx = -1; lx <= 1; lx++) {
                        for (int lz = -1; lz <= 1; lz++) {
                            int wlx = x + lx, wlz = z + lz;
                            if (wlx >= 0 && wlx < 256 && wlz >= 0 && wlz < 256) {
                                emitFullCube(buf, wlx, tBase + 4, wlz, leaves, leaves, LEAF_TINT);
                            }
                        }
                    }
                }
            }
        }

        // Finishes the buffer; the finished data is then uploaded into a new static buffer.
        BufferBuilder.RenderedBuffer rendered = buf.m_231175_();
        vbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
        vbo.m_85921_();
        vbo.m_231221_(rendered);
        VertexBuffer.m_85931_();
    }

    /**
     * Horizontal quad at height y spanning x to x + 1 and z to z + 1, mapping the whole sprite
     * across it with u growing along x and v along z.
     */
    private static void emitQuadTop(BufferBuilder buf, int x, int y, int z, TextureAtlasSprite s, float[] tint) {
        float u0 = s.m_118409_(), u1 = s.m_118410_();
        float v0 = s.m_118411_(), v1 = s.m_118412_();
        float r = tint[0], g = tint[1], b = tint[2];
        buf.m_5483_(x,   y, z  ).m_85950_(r,g,b,1).m_7421_(u0,v0).m_5752_();
        buf.m_5483_(x,   y, z+1).m_85950_(r,g,b,1).m_7421_(u0,v1).m_5752_();
        buf.m_5483_(x+1, y, z+1).m_85950_(r,g,b,1).m_7421_(u1,v1).m_5752_();
        buf.m_5483_(x+1, y, z  ).m_85950_(r,g,b,1).m_7421_(u1,v0).m_5752_();
    }

    /**
     * Checks the four neighbours in plus and minus x and z; a neighbour outside the 256 grid
     * counts as height 0, so edge columns get walls down to that level.
     */
    private static void emitVisibleSides(BufferBuilder buf, int x, int z, int h, TextureAtlasSprite dirtSide) {
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        for (int[] d : dirs) {
            int nx = x + d[0], nz = z + d[1];
            int nH = (nx < 0 || nx >= 256 || nz < 0 || nz >= 256) ? 0 : terrainData.heightMap[nx][nz];
            // Only a neighbour lower than h gets faces; an equal or higher neighbour gets none.
            if (nH < h) {
                // Faces are placed at y - 1, so layers nH through h get one each: h = 5 and nH = 2
                // give y = 3 to 6 and faces at 2, 3, 4 and 5.
                for (int y = nH + 1; y <= h + 1; y++) {
                    emitSideFace(buf, x, y - 1, z, d[0], d[1], dirtSide, WHITE);
                }
            }
        }
    }

    /**
     * One vertical unit quad on the side of cell (x, y, z) facing along (dx, dz), with v1 at the
     * bottom corners and v0 at the top so the sprite stands upright.
     */
    private static void emitSideFace(BufferBuilder buf, int x, int y, int z, int dx, int dz,
                                      TextureAtlasSprite s, float[] tint) {
        float u0 = s.m_118409_(), u1 = s.m_118410_();
        float v0 = s.m_118411_(), v1 = s.m_118412_();
        float r = tint[0], g = tint[1], b = tint[2];

        // dx is checked before dz, so each call draws one face; any pair not matching the first
        // three branches, including (0, -1), ends in the last branch on plane z.
        if (dx == 1) //X Sign
        {
            buf.m_5483_(x+1, y,   z  ).m_85950_(r,g,b,1).m_7421_(u0,v1).m_5752_();
            buf.m_5483_(x+1, y+1, z  ).m_85950_(r,g,b,1).m_7421_(u0,v0).m_5752_();
            buf.m_5483_(x+1, y+1, z+1).m_85950_(r,g,b,1).m_7421_(u1,v0).m_5752_();
            buf.m_5483_(x+1, y,   z+1).m_85950_(r,g,b,1).m_7421_(u1,v1).m_5752_();
        } else if (dx == -1) //X -Sign
        {
            buf.m_5483_(x,   y,   z+1).m_85950_(r,g,b,1).m_7421_(u0,v1).m_5752_();
            buf.m_5483_(x,   y+1, z+1).m_85950_(r,g,b,1).m_7421_(u0,v0).m_5752_();
            buf.m_5483_(x,   y+1, z  ).m_85950_(r,g,b,1).m_7421_(u1,v0).m_5752_();
            buf.m_5483_(x,   y,   z  ).m_85950_(r,g,b,1).m_7421_(u1,v1).m_5752_();
        } else if (dz == 1) {
            buf.m_5483_(x+1, y,   z+1).m_85950_(r,g,b,1).m_7421_(u0,v1).m_5752_();
            buf.m_5483_(x+1, y+1, z+1).m_85950_(r,g,b,1).m_7421_(u0,v0).m_5752_();
            buf.m_5483_(x,   y+1, z+1).m_85950_(r,g,b,1).m_7421_(u1,v0).m_5752_();
            buf.m_5483_(x,   y,   z+1).m_85950_(r,g,b,1).m_7421_(u1,v1).m_5752_();
        } else {
            buf.m_5483_(x,   y,   z  ).m_85950_(r,g,b,1).m_7421_(u0,v1).m_5752_();
            buf.m_5483_(x,   y+1, z  ).m_85950_(r,g,b,1).m_7421_(u0,v0).m_5752_();
            buf.m_5483_(x+1, y+1, z  ).m_85950_(r,g,b,1).m_7421_(u1,v0).m_5752_();
            buf.m_5483_(x+1, y,   z  ).m_85950_(r,g,b,1).m_7421_(u1,v1).m_5752_();
        }
    }

    /**
     * Top quad at y + 1 plus four sides of the block at (x, y, z), with no bottom face; the sides
     * use one sprite and the top the other.
     */
    private static void emitFullCube(BufferBuilder buf, int x, int y, int z,
                                      TextureAtlasSprite side, TextureAtlasSprite top, float[] tint) {
        emitQuadTop(buf, x, y+1, z, top, tint);
        emitSideFace(buf, x, y, z,  1,  0, side, tint);
        emitSideFace(buf, x, y, z, -1,  0, side, tint);
        emitSideFace(buf, x, y, z,  0,  1, side, tint);
        emitSideFace(buf, x, y, z,  0, -1, side, tint);
    }
}
