/*
 * Draws a falling chain entity from a brick structure that is baked once into a static vertex
 * buffer and redrawn once per segment along the chain's vertical axis. Each frame, m_7392_ first
 * builds the mound of lifted ground cells into the shared batch, flushes that batch, then draws
 * the VBO segments and a fading copy beyond the last segment. The mound's height grid lives in
 * static hLift: emitHeave fills it before the wall helpers read a cell's neighbours from it. The
 * baked buffer, its failure flag and the terrain sprites are also static, so all instances share
 * them.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.Belowland;
import com.talvelor.belowland.entity.chains.FallingChainEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.InputStream;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * The falling hugeChain.
 */
public class FallingChainRenderer extends EntityRenderer<FallingChainEntity> {

    /* --- one segment of chain as a VBO, drawn translated along the axis. --- */
    private static VertexBuffer segVbo = null;
    /**
     * Once set, buildIfNeeded returns at once on every later frame, so a failed bake is never
     * retried and the chain body stays invisible.
     */
    private static boolean buildFailed = false;

    /* --- fading below-grade copy. --- */
    /** below-grade shift at the fade end. */
    private static final int FADE_BLOCKS = 160;
    /* --- the grass-heave mound. --- */
    /** bulge stamp half-width. */
    private static final int RAD = 7;

    /**
     * One cell wider than the drawn mound, so wall() can read the neighbour of an edge cell (dx =
     * ±RAD, then ±1) without leaving the grid: RAD 7 gives a 17 by 17 grid of 289 lifts.
     */
    private static final int GRID_RAD = RAD + 1;
    /** peak mound rise. */
    private static final float MAXLIFT = 9f;
    /** spring rise time. */
    private static final float RISE_TICKS = 20f;
    /** ring expanding-spread lag. */
    private static final float RADIAL_LAG = 1.4f;
    /** side wall depth below surface. */
    private static final int DIRT_DEPTH = 1;
    /** wall/quad offset. */
    private static final float EPS = 0.05f;

    /**
     * These are looked up again on every emitHeave call. spCoarse is the fallback that
     * surfaceSprite returns when a model gives no sprite.
     */
    private static TextureAtlasSprite spCoarse, spDirt, spStone;
    /**
     * Scratch grid indexed by gidx, allocated on first use and overwritten each frame before any
     * wall is emitted.
     */
    private static float[] hLift;

    public FallingChainRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 6.0f;   // shadow radius
    }

    @Override
    public void m_7392_(FallingChainEntity e, float yaw, float pt, PoseStack ps, MultiBufferSource buf, int packed) {
        // Baking happens lazily on the first render, because it needs the client's block models.
        buildIfNeeded();
        if (segVbo == null) return; // mesh failed -> render nothing, but never crash
        final float OY = 0f;  // the chain's own Y is the ground; falling + fade extend below it
        final int segs = e.getSegments();
        final int segH = e.getSegH();

        boolean landed = e.isLanded();
        boolean placed = e.isPlaced();
        long lt = e.getLandTick();
        // Hauling starts only once the entity is landed and reports a non-negative land tick, so a
        // negative tick keeps the mound and the lift off.
        boolean hauling = landed && lt >= 0;
        // Elapsed ticks since landing, smoothed by the partial tick and floored at 0. For example,
        // a level value of 110, lt 100 and pt 0.5 give dH 10.5.
        float dH = hauling ? Math.max(0f, (e.m_9236_().m_46467_() - lt) + pt) : 0f;
        // This is the lift at the mound centre: r = 0 makes falloff 1, so up = 9 * (dH/20)^5. dH
        // 10 gives about 0.28, and from dH 20 on it stays at 9.
        float up = hauling ? liftAt(0f, dH) : 0f;

        // emit the heave geometry first; the batch is flushed before the VBO draws
        if (hauling && !placed) {
            emitHeave(e, ps, buf, dH);
        }

        // The flush happens only when buf is a BufferSource. Otherwise the heave quads stay queued
        // while the VBO segments draw.
        if (buf instanceof MultiBufferSource.BufferSource bs) bs.m_109912_(RenderType.m_110451_());
        // The same projection is passed to every drawSegment call in this frame.
        Matrix4f proj = RenderSystem.getProjectionMatrix();

        if (!placed) { // nothing is drawn in the slot once the chain is placed
            RenderType.m_110451_().m_110185_(); // solid render state
            // Segments are spaced segH apart from the lifted base. For example, segs 4 and segH 40
            // with up 0 give offsets 0, 40, 80 and 120.
            for (int i = 0; i < segs; i++) {
                float y = up + i * segH; // draws the hugeChain
                drawSegment(ps, proj, y);
            }
            RenderType.m_110451_().m_110188_();
        }
        // fading below-grade copy.
        int fadeSegs = Math.max(3, Math.min(16, FADE_BLOCKS / Math.max(1, segH)));
        RenderType.m_110466_().m_110185_();
        for (int i = 0; i < fadeSegs; i++) {
            // Alpha falls linearly from 1 on the first fade copy to 0 on the last. With 8 copies
            // it runs 1, 6/7, …, 0.
            float a = 1f - (float) i / (fadeSegs - 1);              // alpha gradient
            RenderSystem.setShaderColor(1f, 1f, 1f, a);
            // Unlike the main body, the fade copies are drawn even after the chain is placed.
            float y = up + OY + (segs + i) * segH;                  // continuing past the last segment
            drawSegment(ps, proj, y);
        }
        // The shader colour is global state, so it is reset here to keep later draws from
        // inheriting the last fade alpha.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderType.m_110466_().m_110188_();

        super.m_7392_(e, yaw, pt, ps, buf, packed);
    }

    /**
     * Copying the pose matrix lets each segment translate without changing the caller's PoseStack.
     */
    private static void drawSegment(PoseStack ps, Matrix4f proj, float yOffset) {
        Matrix4f mv = new Matrix4f(ps.m_85850_().m_252922_());
        mv.translate(0f, yOffset, 0f);
        segVbo.m_85921_();
        segVbo.m_253207_(mv, proj, RenderSystem.getShader());
        VertexBuffer.m_85931_();
    }

    /** Bake chainstructure.nbt into one block-format VBO (sub-block offsets baked). */
    private static void buildIfNeeded() {
        // The bake is at most one attempt: a built buffer or a recorded failure both end the call
        // here.
        if (segVbo != null || buildFailed) return;
        try {
            List<BlockPos> rel = loadBricks();
            if (rel == null || rel.isEmpty()) {
                buildFailed = true;
                Belowland.LOGGER.error("[belowland] chains: no bricks to bake");
                return;
            }
            // 1MB up front to avoid growing mid-emit.
            BufferBuilder bb = new BufferBuilder(1 << 20);
            bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85811_);
            BlockRenderDispatcher brd = Minecraft.m_91087_().m_91289_();
            // Every brick position is drawn with this single block state's model, and loadBricks
            // keeps only positions of this same block.
            BlockState brick = Blocks.f_50222_.m_49966_();
            BakedModel model = brd.m_110907_().m_110893_(brick);
            // A fixed seed makes model quad selection the same on every bake.
            RandomSource rng = RandomSource.m_216335_(0L);
            PoseStack tmp = new PoseStack();
            for (BlockPos p : rel) {
                // The push, translate and pop around each brick bake its offset into the vertices,
                // so one VBO holds the whole structure.
                tmp.m_85836_();
                tmp.m_252880_(p.m_123341_(), p.m_123342_(), p.m_123343_());
                PoseStack.Pose pose = tmp.m_85850_();
                // The quads for each face direction are emitted without checking neighbours, so
                // faces between touching bricks are baked too.
                for (Direction d : Direction.values()) {
                    var quads = model.m_213637_(brick, d, rng);
                    if (quads.isEmpty()) continue;
                    float s = shade(d);
                    for (BakedQuad q : quads) {
                        // Quads whose m_111307_ flag is set get the directional shade; the rest
                        // stay at full brightness.
                        float v = q.m_111307_() ? s : 1f;
                        bb.m_85987_(pose, q, v, v, v, 15728880, OverlayTexture.f_118083_); // full bright
                    }
                }
                var un = model.m_213637_(brick, null, rng);
                for (BakedQuad q : un) {
                    Direction d = q.m_111306_();
                    // Quads with no cull face take their shade from their own direction, falling
                    // back to 1 when that is null.
                    float s = (d != null && q.m_111307_()) ? shade(d) : 1f;
                    bb.m_85987_(pose, q, s, s, s, 15728880, OverlayTexture.f_118083_);
                }
                tmp.m_85849_();
            }
            // The finished builder data is uploaded once into a STATIC buffer and reused for every
            // segment of every chain.
            segVbo = new VertexBuffer(VertexBuffer.Usage.STATIC);
            segVbo.m_85921_();
            segVbo.m_231221_(bb.m_231175_());
            VertexBuffer.m_85931_();
                Belowland.LOGGER.info("[belowland] chains: VBO baked ({} bricks)",
                        rel.size());
        } catch (Exception ex) {
            // Any exception leaves segVbo null and sets the failure flag, so m_7392_ keeps
            // returning early without throwing.
            Belowland.LOGGER.error("[belowland] chains: VBO bake failed", ex);
            buildFailed = true;
        }
    }

    /** chainstructure.nbt -> list of relative brick positions (anchor 0,0,0). */
    private static List<BlockPos> loadBricks() {
        // The structure file is read from the classpath, and try-with-resources closes the stream
        // on every path.
        try (InputStream in = FallingChainRenderer.class.getResourceAsStream(
                "/data/belowland/structures/chainstructure.nbt")) {
            if (in == null) {
                Belowland.LOGGER.error("[belowland] chains: structure stream null");
                return null;
            }
            CompoundTag nbt = NbtIo.m_128939_(in);
            StructureTemplate tmpl = new StructureTemplate();
            tmpl.m_246595_(BuiltInRegistries.f_256975_.m_255303_(), nbt);
            // Blocks are placed at the origin with default settings, filtered to Blocks.f_50222_,
            // and reduced to their positions.
            return tmpl.m_74603_(BlockPos.f_121853_, new StructurePlaceSettings(), Blocks.f_50222_).stream()
                    .map(StructureTemplate.StructureBlockInfo::f_74675_)
                    .collect(Collectors.toList());
        } catch (Exception ex) {
            Belowland.LOGGER.error("[belowland] chains: loadBricks failed", ex);
            return null;
        }
    }

    /** block-face directional shading so the chain reads in 3D (not a silhouette). */
    private static float shade(Direction d) {
        // The switch covers all six directions. The values match diffuse() for axis-aligned
        // normals, so the baked chain and the mound shade alike.
        return switch (d) {
            case UP -> 1.0f;
            case DOWN -> 0.5f;
            case NORTH, SOUTH -> 0.8f;
            case EAST, WEST -> 0.6f;
        };
    }

    private static void resolveSprites() {
        Function<ResourceLocation, TextureAtlasSprite> map = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_);
        // If the atlas lookup gives null for dirt, emitHeave draws nothing that frame.
        spCoarse = map.apply(new ResourceLocation("minecraft", "block/coarse_dirt"));
        spDirt = map.apply(new ResourceLocation("minecraft", "block/dirt"));
        spStone = map.apply(new ResourceLocation("minecraft", "block/stone"));
    }

    /**
     * This is a row-major index into the 17-wide grid. (-8,-8) maps to 0, (0,0) to 8*17+8 = 144,
     * and (8,8) to 288. Inputs outside ±GRID_RAD would land out of range.
     */
    private static int gidx(int dx, int dz) {
        return (dz + GRID_RAD) * (2 * GRID_RAD + 1) + (dx + GRID_RAD);
    }

    // --- the raised mound ---

    private void emitHeave(FallingChainEntity e, PoseStack ps, MultiBufferSource buf, float dH) {
        resolveSprites();
        if (spDirt == null) return;
        if (hLift == null) hLift = new float[(2 * GRID_RAD + 1) * (2 * GRID_RAD + 1)];

        final Level level = e.m_9236_();
        // World column at the footprint centre, used only for light and surface sampling. The
        // quads themselves use the local offsets fx and fz below.
        final int ax = e.m_146903_() + e.getHalfX();
        final int az = e.m_146907_() + e.getHalfZ(); // footprint center
        final int fx = e.getHalfX(), fz = e.getHalfZ();
        // The mound base is the ground height measured from the floor Y, in the entity's local
        // space.
        final float base = e.getGroundY() - e.getFloorY();
        // Sky light is sampled 11 blocks above ground level (9 + 2).
        final int light = sampleSky(level, ax, e.getGroundY() + 9 + 2, az);
        final TextureAtlasSprite topSp = surfaceSprite(level, ax, e.getGroundY(), az);

        // precompute each cell's lift.
        for (int dz = -GRID_RAD; dz <= GRID_RAD; dz++)
            for (int dx = -GRID_RAD; dx <= GRID_RAD; dx++) {
                // Radial distance delays each ring. For cell (3,4), r = 5 and the ease input is
                // (dH − 7)/20, so at dH 17 it gives 0.5^5 = 0.03125 while the centre has already
                // eased further.
                float r = (float) Math.sqrt(dx * dx + dz * dz);
                // The whole 17 by 17 grid is filled, including the outer ring that is never drawn,
                // because edge walls read those neighbours.
                hLift[gidx(dx, dz)] = FallingChainEntity.heaveTarget(dx, dz) * springEase(r, dH);
            }

        final Matrix4f m4 = ps.m_85850_().m_252922_();
        final Matrix3f m3 = ps.m_85850_().m_252943_();
        // The heave uses the same render type that m_7392_ flushes before the VBO draws.
        final VertexConsumer vc = buf.m_6299_(RenderType.m_110451_());

        for (int dz = -RAD; dz <= RAD; dz++) for (int dx = -RAD; dx <= RAD; dx++) {
            final float lift = hLift[gidx(dx, dz)];
            // A cell this low is skipped completely. Walls are only built from a higher cell
            // toward its lower neighbour, so the higher neighbour closes any step.
            if (lift < 0.02f) continue;
            final float x0 = fx + dx, x1 = x0 + 1, z0 = fz + dz, z1 = z0 + 1;
            final float yTop = base + lift;

            // top face
            quad(vc, m4, m3, x0, yTop, z0, x1, yTop, z0, x1, yTop, z1, x0, yTop, z1, 0f, 1f, 0f, topSp, light);

            // side walls toward lower neighbours
            wall(vc, m4, m3, dx, dz, 1, 0, fx, fz, base, yTop, light);
            wall(vc, m4, m3, dx, dz, -1, 0, fx, fz, base, yTop, light);
            wall(vc, m4, m3, dx, dz, 0, 1, fx, fz, base, yTop, light);
            wall(vc, m4, m3, dx, dz, 0, -1, fx, fz, base, yTop, light);
        }
    }

    /** one cardinal wall for cell (dx,dz) against the neighbour offset by (ndx,ndz). */
    private static void wall(VertexConsumer vc, Matrix4f m4, Matrix3f m3, int dx, int dz,
                             int ndx, int ndz, int fx, int fz, float base, float yTop, int light) {
        // Negative lifts are treated as flat ground for the neighbour's top.
        final float nLift = hLift[gidx(dx + ndx, dz + ndz)];
        final float yNb = base + Math.max(0f, nLift); // neighbour top
        // A wall is drawn only if this cell stands more than 0.02 above the neighbour, so two
        // equal or lower cells never both draw the shared face.
        if (yTop <= yNb + 0.02f) return;              // non-gap: no wall
        final float x0 = fx + dx, z0 = fz + dz;
        // The top DIRT_DEPTH of the drop becomes dirt and the rest becomes stone. For example,
        // yTop = base+3 and yNb = base+0.5 give split base+2: dirt from 2 to 3 and stone from 0.5
        // to 2. A drop under 1 puts split at yNb, and the empty stone quad is skipped.
        final float split = clamp(yTop - DIRT_DEPTH, yNb, yTop); // dirt band at the top of the wall
        wallQuad(vc, m4, m3, x0, z0, ndx, ndz, split, yTop, spDirt, light);   // top: dirt, just under grass
        wallQuad(vc, m4, m3, x0, z0, ndx, ndz, yNb, split, spStone, light);   // depth: rock under the dirt
    }

    /** one vertical wall quad spanning [yA..yB) on the (ndx,ndz) side of cell (x0,z0). */
    private static void wallQuad(VertexConsumer vc, Matrix4f m4, Matrix3f m3,
                                 float x0, float z0, int ndx, int ndz, float yA, float yB,
                                 TextureAtlasSprite sp, int light) {
        // Bands thinner than 0.02 are dropped, which is how an empty dirt or stone band
        // disappears.
        if (yB - yA < 0.02f) return;
        // The face is placed on the side named by the offset, with its normal pointing that way.
        // The final else serves (0,-1).
        if (ndx == 1) quad(vc, m4, m3, x0 + 1, yA, z0, x0 + 1, yA, z0 + 1, x0 + 1, yB, z0 + 1, x0 + 1, yB, z0, 1f, 0f, 0f, sp, light);
        else if (ndx == -1) quad(vc, m4, m3, x0, yA, z0 + 1, x0, yA, z0, x0, yB, z0, x0, yB, z0 + 1, -1f, 0f, 0f, sp, light);
        else if (ndz == 1) quad(vc, m4, m3, x0 + 1, yA, z0 + 1, x0, yA, z0 + 1, x0, yB, z0 + 1, x0 + 1, yB, z0 + 1, 0f, 0f, 1f, sp, light);
        else quad(vc, m4, m3, x0, yA, z0, x0 + 1, yA, z0, x0 + 1, yB, z0, x0, yB, z0, 0f, 0f, -1f, sp, light);
    }

    /** one lit quad (two-sided, local-space, 4 corners CCW-ish + sprite UVs). */
    private static void quad(VertexConsumer vc, Matrix4f m4, Matrix3f m3,
                             float x0, float y0, float z0,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float nx, float ny, float nz,
                             TextureAtlasSprite sp, int light) {
        // Brightness follows the dominant axis of the normal, the same scheme that shade() applies
        // to the baked bricks.
        final float b = diffuse(nx, ny, nz);
        // The sprite's corner UVs stretch the whole sprite over the quad, whatever the quad's
        // height.
        final float u0 = sp.m_118409_(), u1 = sp.m_118410_(), v0 = sp.m_118411_(), v1 = sp.m_118412_();
        // offset each corner along the face normal to avoid z-fighting with the terrain
        final float ox = nx * EPS, oy = ny * EPS, oz = nz * EPS;
        // front
        vc.m_252986_(m4, x0 + ox, y0 + oy, z0 + oz).m_85950_(b, b, b, 1f).m_7421_(u0, v1).m_85969_(light).m_252939_(m3, nx, ny, nz).m_5752_();
        // Corners 0 to 3 map to the UV corners (u0,v1), (u1,v1), (u1,v0) and (u0,v0), so the
        // texture's v0 edge runs along corners 2 and 3.
        vc.m_252986_(m4, x1 + ox, y1 + oy, z1 + oz).m_85950_(b, b, b, 1f).m_7421_(u1, v1).m_85969_(light).m_252939_(m3, nx, ny, nz).m_5752_();
        vc.m_252986_(m4, x2 + ox, y2 + oy, z2 + oz).m_85950_(b, b, b, 1f).m_7421_(u1, v0).m_85969_(light).m_252939_(m3, nx, ny, nz).m_5752_();
        vc.m_252986_(m4, x3 + ox, y3 + oy, z3 + oz).m_85950_(b, b, b, 1f).m_7421_(u0, v0).m_85969_(light).m_252939_(m3, nx, ny, nz).m_5752_();
        // back (reversed winding + pushed the other way)
        vc.m_252986_(m4, x3 - ox, y3 - oy, z3 - oz).m_85950_(b, b, b, 1f).m_7421_(u0, v0).m_85969_(light).m_252939_(m3, -nx, -ny, -nz).m_5752_();
        // The back face repeats the corners in reverse order with a negated normal and the
        // opposite offset, so the quad shows from either side.
        vc.m_252986_(m4, x2 - ox, y2 - oy, z2 - oz).m_85950_(b, b, b, 1f).m_7421_(u1, v0).m_85969_(light).m_252939_(m3, -nx, -ny, -nz).m_5752_();
        vc.m_252986_(m4, x1 - ox, y1 - oy, z1 - oz).m_85950_(b, b, b, 1f).m_7421_(u1, v1).m_85969_(light).m_252939_(m3, -nx, -ny, -nz).m_5752_();
        vc.m_252986_(m4, x0 - ox, y0 - oy, z0 - oz).m_85950_(b, b, b, 1f).m_7421_(u0, v1).m_85969_(light).m_252939_(m3, -nx, -ny, -nz).m_5752_();
    }

    // --- math/world helpers ---

    private static float falloff(float t) {
        // (1 − t²)² drops from 1 at the centre to 0 at the rim. t = 0.5 gives 0.5625, and from t =
        // 1 on the result is 0.
        if (t >= 1f) return 0f;
        float a = 1f - t * t;
        return a * a;
    }

    private static float spring(float p) {
        // The fifth power keeps the rise slow at first and steep near the end: 0.5 gives 0.03125
        // and 0.9 gives about 0.59.
        return p * p * p * p * p;
    }

    private static float clamp(float v, float lo, float hi) {
        // This assumes lo ≤ hi. wall() ensures that, because it returns before the split whenever
        // yTop is not above yNb.
        return v < lo ? lo : (v > hi ? hi : v);
    }

    private static float springEase(float r, float dH) {
        // Progress is the time since landing, minus the ring delay r × 1.4, over 20 ticks, clamped
        // to [0,1]. Each cell therefore finishes 20 ticks after its ring starts.
        return spring(clamp((dH - r * RADIAL_LAG) / RISE_TICKS, 0f, 1f));
    }

    private static float liftAt(float r, float dH) {
        // Cells beyond RAD get no lift. This renderer only calls it with r = 0.
        if (r > RAD) return 0f;
        return MAXLIFT * falloff(r / RAD) * springEase(r, dH);
    }

    private static TextureAtlasSprite surfaceSprite(BlockGetter level, int x, int gy, int z) {
        // The block just below the ground is read first, and the block at ground level is used if
        // that one reports true from m_60795_.
        BlockState st = level.m_8055_(new BlockPos(x, gy - 1, z));
        if (st.m_60795_()) st = level.m_8055_(new BlockPos(x, gy, z));
        TextureAtlasSprite s = Minecraft.m_91087_().m_91289_().m_110907_()
                .m_110893_(st).m_6160_();
        return s != null ? s : spCoarse;
    }

    private static float diffuse(float nx, float ny, float nz) {
        float ax = Math.abs(nx), ay = Math.abs(ny), az = Math.abs(nz);
        // Ties go to the Y axis first, then to Z.
        if (ay >= ax && ay >= az) return ny > 0f ? 1.0f : 0.5f;
        if (az >= ax) return 0.8f;
        return 0.6f;
    }

    /** peak sky light among a few samples near the strike column. */
    private static int sampleSky(BlockAndTintGetter level, int x, int y, int z) {
        // The lightest of four samples three blocks away along each horizontal axis wins; the
        // centre column itself is not sampled.
        int best = LevelRenderer.m_109541_(level, new BlockPos(x + 3, y, z));
        best = Math.max(best, LevelRenderer.m_109541_(level, new BlockPos(x - 3, y, z)));
        best = Math.max(best, LevelRenderer.m_109541_(level, new BlockPos(x, y, z + 3)));
        best = Math.max(best, LevelRenderer.m_109541_(level, new BlockPos(x, y, z - 3)));
        return best;
    }

    @Override
    public ResourceLocation m_5478_(FallingChainEntity entity) {
        return TextureAtlas.f_118259_; // used for per-quad sprites on the heave
    }
}
