package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.client.obj.ObjModel;
import com.talvelor.belowland.client.obj.WormTrail;
import com.talvelor.belowland.client.shader.WormShaders;
import com.talvelor.belowland.entity.BelowlandWormEntity;
import com.talvelor.belowland.particle.ModParticles;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the worm as an OBJ head plus one procedural tube through a trail of sampled points, with
 * per-piece frustum culling and droplet particles.
 */
public class BelowlandWormRenderer extends EntityRenderer<BelowlandWormEntity> {

    private static final ResourceLocation HEAD_MODEL =
            new ResourceLocation("belowland", "models/entity/belowland_worm_head.obj");
    private static final ResourceLocation HEAD_TEX =
            new ResourceLocation("belowland", "textures/entity/belowland_worm.png");
    /** Worm textures live in {@code textures/entity/worm/}. */
    private static ResourceLocation worm(String name) {
        return new ResourceLocation("belowland", "textures/entity/worm/" + name + ".png");
    }
    private static final ResourceLocation BASE_TEX  = worm("deathfloor");
    private static final ResourceLocation GREEN_TEX = worm("corruption_green");
    private static final ResourceLocation WATER_TEX = worm("water");
    private static final ResourceLocation MASK_TEX  = worm("corruption_mask");
    private static final ResourceLocation ALT_TEX   = worm("corruption_alt");

    /** Uniform scale applied to the head. */
    private static final float HEAD_SCALE = 1.125f;
    /** Mesh yaw correction (+90°), applied inside the head transform. */
    private static final float YAW_OFFSET = 90f;

    /**
     * Tube geometry is sampled in world space along the centre path from
     * {@link WormTrail}: {@link #NUM_SEGMENTS} points spaced {@link #SEGMENT_SPACING} apart.
     */
    private static final int    NUM_SEGMENTS     = 60;
    /**
     * With 60 segments at 1.0 spacing the body spans up to about 60 blocks behind the head.
     */
    private static final double SEGMENT_SPACING = 1.0;

    /** Distance from the camera beyond which body rings are culled. */
    private static final double SEG_RENDER_DIST  = 96.0;

    /** Body tube radius. */
    private static final float TUBE_RADIUS = 1.4f;
    /** Tube cross-section slices. */
    private static final int   TUBE_SIDES  = 10;
    /** Bulge added on top of the base tube radius at the strongest pulse (fraction of
     *  {@link #TUBE_RADIUS}). */
    private static final float BULGE_AMOUNT = 0.45f;

    // ── Corruption / droplets ───────────────────────────────────────────────
    /** Per-segment droplet spawn chance per tick — kept sparse so only a few segments
     *  drip at a time. */
    private static final double DROPLET_SPAWN_CHANCE = 0.008;

    // ── View-frustum culling ────────────────────────────────────────────────
    /** Capture-time frustum (set in m_5523_, used while rendering). */
    private Frustum captureFrustum;
    /** Head bounding-sphere radius — covers the scaled head model from any yaw. */
    private static final double HEAD_CULL_R = 4.0;
    /** Per-segment bounding-sphere radius. */
    private static final double SEG_CULL_R  = 4.0;
    /** Batch granularity for the per-tube frustum check: one box test per this many
     *  centerline points. */
    private static final int FRUSTUM_GROUP = 8;

    /** Last game tick on which we spawned droplets — keeps droplet spawning to at most
     *  once per game tick. */
    private static long lastSpawnTick = Long.MIN_VALUE;

    /**
     * No entity shadow; zero radius disables it.
     */
    public BelowlandWormRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0f;
    }

    /**
     * Always reports the worm as visible and captures the frustum so the head and
     * body pieces can be culled individually while rendering.
     */
    @Override
    public boolean m_5523_(BelowlandWormEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // The frustum is stored per renderer and read later in the same render call; it reflects
        // the most recent culling pass.
        this.captureFrustum = frustum;
        return true;
    }

    /** True if {@code c} ± {@code r} is inside the capture-time frustum. Vacuously
     *  true when no frustum was captured so we never silently drop the worm. */
    private boolean visible(Vec3 c, double r) {
        Frustum f = captureFrustum;
        // The box is the sphere's bounding cube, so the test is slightly generous at the corners.
        return f == null || f.m_113029_(new AABB(
                c.f_82479_ - r, c.f_82480_ - r, c.f_82481_ - r,
                c.f_82479_ + r, c.f_82480_ + r, c.f_82481_ + r));
    }

    @Override
    public ResourceLocation m_5478_(BelowlandWormEntity entity) {
        return HEAD_TEX;
    }

    @Override
    public void m_7392_(BelowlandWormEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Record the trail and sample the body centre points.
        ObjModel model    = ObjModel.get(HEAD_MODEL);
        // Interpolated position, used both as the trail sample and as the vertex origin for the
        // tube.
        Vec3     origin   = entity.m_20318_(partialTick);
        // Recording happens from the render path, so the trail advances at frame rate rather than
        // tick rate.
        WormTrail.record(entity, origin);
        List<Vec3> segs   = WormTrail.sampleSegments(entity, NUM_SEGMENTS, SEGMENT_SPACING);
        WormTrail.setSegments(entity, segs);

        // Damage flash tints the worm red.
        float flash = entity.getFlashAmount();
        // Green and blue are both reduced by the flash. Worked example: flash 1 gives (1, 0.15,
        // 0.15), a strong red; flash 0 gives white.
        float tg = 1f - 0.85f * flash;

        // Head — frustum-culled against its bounding sphere.
        if (!model.isEmpty() && visible(origin, HEAD_CULL_R)) {
            float pitch    = entity.m_5686_(partialTick);
            VertexConsumer hvc = buffers.m_6299_(RenderType.m_110458_(HEAD_TEX));
            poseStack.m_85836_();
            // Order matters: body yaw first, then the mesh correction, then pitch, then scale,
            // then recentering on the model's centre so it rotates about that point.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180f - entityYaw));
            // mesh yaw correction
            poseStack.m_252781_(Axis.f_252436_.m_252977_(YAW_OFFSET));
            // worm pitch around the X axis
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
            poseStack.m_85841_(HEAD_SCALE, HEAD_SCALE, HEAD_SCALE);
            poseStack.m_252880_(-model.centerX(), -model.centerY(), -model.centerZ());
            emit(model, hvc, poseStack, packedLight, 1f, tg, tg);
            poseStack.m_85849_();
        }

        // Body — one tube through the head position and the sampled segments, using the
        // custom worm shader when it is available.
        if (!segs.isEmpty()) {
            ShaderInstance shader = WormShaders.getWormWater();
            // The custom path needs a BufferSource to flush the batch right after setting
            // uniforms; other buffer kinds fall back to the plain translucent type.
            boolean custom = shader != null && buffers instanceof MultiBufferSource.BufferSource;
            RenderType rt = custom ? WormRenderType.WORM.apply(BASE_TEX)
                                   : RenderType.m_110458_(BASE_TEX);
            VertexConsumer vc = buffers.m_6299_(rt);
            Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
            // Seconds of game time, including the partial tick, so bulges move smoothly between
            // ticks.
            float time = (entity.m_9236_().m_46467_() + partialTick) / 20f;

            // The head position leads the list so the tube starts at the head; the list holds up
            // to MAX_PTS entries.
            centerScratch.clear();
            centerScratch.add(origin);
            centerScratch.addAll(segs);
            renderTube(centerScratch, origin, vc, poseStack, packedLight, time, cam, 1f, tg, tg);

            if (custom) {
                // Sampler slots 3–6 and the time uniform are set after vertices are queued, then
                // the batch is flushed at once, so these bindings apply to this worm's draw.
                RenderSystem.setShaderTexture(3, GREEN_TEX);
                RenderSystem.setShaderTexture(4, WATER_TEX);
                RenderSystem.setShaderTexture(5, MASK_TEX);
                RenderSystem.setShaderTexture(6, ALT_TEX);
                shader.m_173356_("WormTime").m_5985_(time);
                ((MultiBufferSource.BufferSource) buffers).m_109912_(rt);
            }
        }

        // Spawn droplets at most once per game tick.
        long gt = entity.m_9236_().m_46467_();
        // lastSpawnTick is static, so with several worms only the first one rendered in a given
        // tick spawns droplets.
        if (gt != lastSpawnTick) {
            lastSpawnTick = gt;
            spawnDroplets(entity, segs);
        }

        // Super call handles name tags and similar shared entity rendering.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    // ── Single continuous body tube ─────────────────────────────────────────────
    // One ring per centerline point, with frames parallel-transported along the path,
    // joined by quads between consecutive rings.

    private static final Vector3f TUBE_N = new Vector3f();

    /** Max centerline point count (head + 60 segs) for the reusable coord buffers. */
    private static final int MAX_PTS = NUM_SEGMENTS + 1;

    /** cos/sin of each tube angle, precomputed in static init from {@link #TUBE_SIDES}. */
    private static final double[] RING_COS = new double[TUBE_SIDES + 1];
    private static final double[] RING_SIN = new double[TUBE_SIDES + 1];
    static {
        // Index TUBE_SIDES repeats angle 0 so the seam gets its own vertex with u = 1 instead of
        // wrapping back to u = 0.
        for (int k = 0; k <= TUBE_SIDES; k++) {
            double a = 2 * Math.PI * k / TUBE_SIDES;
            RING_COS[k] = Math.cos(a);
            RING_SIN[k] = Math.sin(a);
        }
    }

    // Reusable render-thread scratch sized for MAX_PTS — primitive arrays (not Vec3)
    // so the per-vertex hot loop never boxes or calls Vec3 methods.
    private final double[] tanX  = new double[MAX_PTS];   // unit tangent per point
    private final double[] tanY  = new double[MAX_PTS];
    private final double[] tanZ  = new double[MAX_PTS];
    /**
     * Two ring buffers alternate by point parity so the previous ring remains intact while the
     * current one is filled.
     */
    private final double[] ringA = new double[(TUBE_SIDES + 1) * 3];   // ring vertices
    private final double[] ringB = new double[(TUBE_SIDES + 1) * 3];   // (double-buffered)
    private final double[] normA = new double[(TUBE_SIDES + 1) * 3];   // ring normals
    private final double[] normB = new double[(TUBE_SIDES + 1) * 3];
    /** Reused point list (head + segments) — avoids a per-frame ArrayList alloc. */
    private final ArrayList<Vec3> centerScratch = new ArrayList<>(MAX_PTS);

    /**
     * Tessellates the whole body as one tube, with u running around the girth and v
     * along the length. Vertices are emitted relative to {@code origin}.
     *
     * <p>Rings are culled when farther than {@link #SEG_RENDER_DIST} from the camera or
     * when their group of {@link #FRUSTUM_GROUP} points, padded by twice the tube radius,
     * is outside the frustum. A quad is skipped only when both of its rings are culled.
     */
    private void renderTube(List<Vec3> pts, Vec3 origin, VertexConsumer vc,
                            PoseStack poseStack, int light, float time, Vec3 cam,
                            float cr, float cg, float cb) {
        // The scratch arrays hold MAX_PTS entries, so pts must not exceed 61 points.
        int n = pts.size();
        // Fewer than two points cannot form a quad.
        if (n < 2) return;
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f nrm  = poseStack.m_85850_().m_252943_();
        // Squared camera distance beyond which rings are culled.
        double cullSq = 96.0 * 96.0;
        Frustum frustum = captureFrustum;

        // Pass 1 — per-point tangent from the normalized chord between the neighbours.
        for (int i = 0; i < n; i++) {
            // Endpoints use a one-sided chord because the neighbour index is clamped at each end.
            Vec3 a = pts.get(Math.max(i - 1, 0));
            Vec3 b = pts.get(Math.min(i + 1, n - 1));
            double dx = b.f_82479_ - a.f_82479_;
            double dy = b.f_82480_ - a.f_82480_;
            double dz = b.f_82481_ - a.f_82481_;
            double lsq = dx * dx + dy * dy + dz * dz;
            // Coincident neighbours get a +Z tangent so the frame built from it stays defined.
            if (lsq < 1e-9) { tanX[i] = 0; tanY[i] = 0; tanZ[i] = 1; continue; }  // z fallback
            double dl = Math.sqrt(lsq);
            if (dl < 1e-4) { tanX[i] = 0; tanY[i] = 0; tanZ[i] = 0; }
            else { tanX[i] = dx / dl; tanY[i] = dy / dl; tanZ[i] = dz / dl; }
        }

        // Seed a right (r) + up (U) frame perpendicular to the first tangent.
        double t0x = tanX[0], t0y = tanY[0], t0z = tanZ[0];
        double u0x = 0, u0y = 1, u0z = 0;
        // With a near-vertical tangent the cross product with world up would vanish, so X is used
        // as the seed instead.
        if (Math.abs(t0y) > 0.9) { u0x = 1; u0y = 0; }   // keep the seed up ≠ tangent
        double rx = t0y * u0z - t0z * u0y; double ry = t0z * u0x - t0x * u0z; double rz = t0x * u0y - t0y * u0x;
        double len = Math.sqrt(rx * rx + ry * ry + rz * rz);
        if (len < 1e-4) { rx = 0; ry = 0; rz = 0; } else { rx /= len; ry /= len; rz /= len; }
        double ux = ry * t0z - rz * t0y; double uy = rz * t0x - rx * t0z; double uz = rx * t0y - ry * t0x;
        len = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (len < 1e-4) { ux = 0; uy = 0; uz = 0; } else { ux /= len; uy /= len; uz /= len; }

        double[] prevRing = null, prevNorm = null;
        float prevV = 0;
        boolean prevCulled = true;
        boolean groupVisible = true;
        double cumLen = 0;

        for (int i = 0; i < n; i++) {
            double tx = tanX[i], ty = tanY[i], tz = tanZ[i];
            if (i > 0) {
                // Re-project the previous frame onto the plane normal to the new tangent
                // so it never twists.
                double dot = rx * tx + ry * ty + rz * tz;
                // Removing the tangent component from the previous right vector carries the frame
                // along the curve with minimal rotation, so the texture does not spin around the
                // tube.
                double px = rx - tx * dot; double py = ry - ty * dot; double pz = rz - tz * dot;
                if (px * px + py * py + pz * pz < 1e-9) {
                    // Near-zero: rebuild r from the tangent and U instead.
                    px = ty * uz - tz * uy; py = tz * ux - tx * uz; pz = tx * uy - ty * ux;
                }
                len = Math.sqrt(px * px + py * py + pz * pz);
                if (len < 1e-4) { rx = 0; ry = 0; rz = 0; }
                else { rx = px / len; ry = py / len; rz = pz / len; }
                ux = ty * rz - tz * ry; uy = tz * rx - tx * rz; uz = tx * ry - ty * rx;
                len = Math.sqrt(ux * ux + uy * uy + uz * uz);
                if (len < 1e-4) { ux = 0; uy = 0; uz = 0; }
                else { ux /= len; uy /= len; uz /= len; }
                // Accumulated arc length drives v, so texture density stays even when the points
                // are unevenly spaced.
                cumLen += pts.get(i).m_82554_(pts.get(i - 1));
            }

            float radius = TUBE_RADIUS * radiusProfile(i, n, time);
            // Worked example: 10 blocks of length gives v = 3, so the texture repeats about every
            // 3.3 blocks.
            float v = (float) (cumLen * 0.3);

            // World-space ring positions (offset along the ring frame) + normals.
            Vec3 c = pts.get(i);
            double[] ring = ((i & 1) == 0) ? ringA : ringB;
            double[] rn   = ((i & 1) == 0) ? normA : normB;
            for (int k = 0; k <= TUBE_SIDES; k++) {
                double ox = rx * RING_COS[k] + ux * RING_SIN[k];
                double oy = ry * RING_COS[k] + uy * RING_SIN[k];
                double oz = rz * RING_COS[k] + uz * RING_SIN[k];
                int j = k * 3;
                ring[j]     = c.f_82479_ + ox * radius;
                ring[j + 1] = c.f_82480_ + oy * radius;
                ring[j + 2] = c.f_82481_ + oz * radius;
                rn[j] = ox; rn[j + 1] = oy; rn[j + 2] = oz;
            }

            // Refresh the batch frustum test every FRUSTUM_GROUP rings, using the bounds
            // of this batch's centre points padded by twice the tube radius.
            if (frustum != null && (i % FRUSTUM_GROUP) == 0) {
                int end = Math.min(i + FRUSTUM_GROUP, n);
                double minX = c.f_82479_, minY = c.f_82480_, minZ = c.f_82481_;
                double maxX = c.f_82479_, maxY = c.f_82480_, maxZ = c.f_82481_;
                for (int j = i + 1; j < end; j++) {
                    Vec3 p = pts.get(j);
                    if (p.f_82479_ < minX) minX = p.f_82479_; else if (p.f_82479_ > maxX) maxX = p.f_82479_;
                    if (p.f_82480_ < minY) minY = p.f_82480_; else if (p.f_82480_ > maxY) maxY = p.f_82480_;
                    if (p.f_82481_ < minZ) minZ = p.f_82481_; else if (p.f_82481_ > maxZ) maxZ = p.f_82481_;
                }
                double m = TUBE_RADIUS * 2.0;
                groupVisible = frustum.m_113029_(new AABB(minX - m, minY - m, minZ - m,
                                                          maxX + m, maxY + m, maxZ + m));
            }

            // Quad between this ring and the previous; skipped only when both are culled.
            boolean culled = c.m_82557_(cam) > cullSq || !groupVisible;
            // If either ring is visible, the joining quad is still drawn so no gap opens at a cull
            // boundary.
            if (i > 0 && !(culled && prevCulled)) {
                for (int k = 0; k < TUBE_SIDES; k++) {
                    // u runs 0→1 around the girth.
                    float u0 = (float) k / TUBE_SIDES, u1 = (float) (k + 1) / TUBE_SIDES;
                    // Vertex order prev k, cur k, cur k+1, prev k+1 sets the quad's winding.
                    tubeVert(vc, pose, nrm, prevRing, prevNorm, k,     origin, u0, prevV, light, cr, cg, cb);
                    tubeVert(vc, pose, nrm, ring,     rn,       k,     origin, u0, v,     light, cr, cg, cb);
                    tubeVert(vc, pose, nrm, ring,     rn,       k + 1, origin, u1, v,     light, cr, cg, cb);
                    tubeVert(vc, pose, nrm, prevRing, prevNorm, k + 1, origin, u1, prevV, light, cr, cg, cb);
                }
            }
            prevRing = ring;
            prevNorm = rn;
            prevV    = v;
            prevCulled = culled;
        }
    }

    private static void tubeVert(VertexConsumer vc, Matrix4f pose, Matrix3f nrm,
                                 double[] ring, double[] norm, int k, Vec3 origin,
                                 float u, float v, int light, float r, float g, float b) {
        int j = k * 3;
        // Shared static vector: the tube may only be tessellated from one thread at a time.
        TUBE_N.set((float) norm[j], (float) norm[j + 1], (float) norm[j + 2]);
        nrm.transform(TUBE_N);
        // Zero normals from degenerate frames are left unnormalized to avoid NaN.
        if (TUBE_N.lengthSquared() > 1e-6f) TUBE_N.normalize();
        vc.m_252986_(pose,
                        (float) (ring[j]     - origin.f_82479_),
                        (float) (ring[j + 1] - origin.f_82480_),
                        (float) (ring[j + 2] - origin.f_82481_))
                .m_85950_(r, g, b, 1f)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_5601_(TUBE_N.x(), TUBE_N.y(), TUBE_N.z())
                .m_5752_();
    }

    /**
     * Tube radius multiplier: tapers the tail and swells bulges that travel along the
     * body over time.
     */
    private static float radiusProfile(int i, int n, float time) {
        // Worked example: with n = 61, i = 30 gives along = 0.5.
        float along = n > 1 ? (float) i / (n - 1) : 0f;   // 0 = head … 1 = tail tip
        // Only the last 15% tapers, down to 10% radius at the tip.
        float tail  = 1f - smooth(0.85f, 1f, along) * 0.9f;
        // wave shapes the bulges; gate fades them in and out as it scrolls.
        float wave = Math.max(0f, (float) Math.sin(i * 0.55 + time * 2.2));
        float gate = smooth01((float) Math.sin(i * 0.13 - time * 0.7));
        float bulge = 1f + BULGE_AMOUNT * wave * gate;
        return tail * bulge;
    }

    /**
     * Hermite smoothstep; e0 must differ from e1 or the division is undefined.
     */
    private static float smooth(float e0, float e1, float x) {
        float u = Mth.m_14036_((x - e0) / (e1 - e0), 0f, 1f);
        return u * u * (3f - 2f * u);
    }

    /** Smoothstep over the sine's [-1,1] range. */
    private static float smooth01(float x) {
        float u = Mth.m_14036_(x * 0.5f + 0.5f, 0f, 1f);
        return u * u * (3f - 2f * u);
    }

    private void emit(ObjModel model, VertexConsumer vc, PoseStack poseStack, int packedLight,
                      float r, float g, float b) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        model.render(vc, pose, normal, packedLight, OverlayTexture.f_118083_, r, g, b, 1f);
    }

    /** Spawn droplets below randomly chosen body segments. */
    private void spawnDroplets(BelowlandWormEntity entity, List<Vec3> segs) {
        // Each segment rolls independently; with 60 segments about 0.48 droplets spawn per tick on
        // average.
        for (Vec3 s : segs) {
            if (Math.random() < DROPLET_SPAWN_CHANCE) {
                entity.m_9236_().m_7106_((ParticleOptions) ModParticles.WORM_DROPLET.get(),
                        s.f_82479_ + (Math.random() - 0.5) * 1.5,
                        s.f_82480_ - 1.0,
                        s.f_82481_ + (Math.random() - 0.5) * 1.5,
                        0, 0, 0);
            }
        }
    }

}
