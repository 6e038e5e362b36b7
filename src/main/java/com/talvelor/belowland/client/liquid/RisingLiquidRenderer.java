package com.talvelor.belowland.client.liquid;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders both Rising Liquid layers in the world:
 *
 * <ol>
 *   <li><b>The surface</b> — a <em>mesh</em>, not a giant quad: a grid of quads
 *       in the liquid's horizontal plane, centred on the camera's cell. Each
 *       vertex fades to alpha 0 towards the render radius, so the surface never
 *       shows an edge. The grid is rebuilt into a VBO only when the camera
 *       crosses onto a new cell — otherwise it's re-drawn cheaply under a fresh
 *       model-view transform as the player moves.</li>
 *
 *   <li><b>The engulf overlay</b> — once the player's eyes are within
 *       {@code -ENGULF_START} blocks above the surface, a full-screen pass ramps
 *       {@code FillLevel} so the view is gradually submerged. The shader gets the
 *       inverse projection/view matrices.</li>
 * </ol>
 *
 * Only active while a {@link ClientRisingLiquid} event is running.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public final class RisingLiquidRenderer {

    private static final ResourceLocation SKULL_TEX =
            new ResourceLocation("belowland", "textures/misc/liquid_skulls.png");
    private static final ResourceLocation WATER_TEX =
            new ResourceLocation("belowland", "textures/misc/liquid_water.png");
    private static final ResourceLocation ENGULF_TEX =
            new ResourceLocation("belowland", "textures/misc/liquid_engulf.png");

    /** Surface mesh cell size in blocks → 2 × RADIUS/CELL quads per side. */
    private static final double CELL = 2.5;
    /** Surface mesh half-extent in blocks (total span = 2 × RADIUS). */
    private static final double RADIUS = 80.0;

    /** Start the engulf overlay when the eye is this far (negated) above the surface… */
    private static final double ENGULF_START = -10.0;
    /** …and reach full submersion once the eye is level with the surface. */
    private static final double ENGULF_FULL = 0.0;

    /** The mesh, cached between cell-crossings. */
    private static VertexBuffer vbo;
    /**
     * Integer.MIN_VALUE never equals a real floor(cam/CELL) cell index here, so the first frame
     * always rebuilds even if the vbo check were dropped.
     */
    private static int cachedCellX = Integer.MIN_VALUE;
    private static int cachedCellZ = Integer.MIN_VALUE;

    private RisingLiquidRenderer() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing after translucent blocks lets the blended surface sit over water and glass
        // already in the depth buffer.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Both shaders are assigned only once registration has run; until then nothing is drawn.
        if (RisingLiquidShaders.RISING_LIQUID == null || RisingLiquidShaders.ENGULF == null) return;
        if (!ClientRisingLiquid.activeHere()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float partialTick = event.getPartialTick();
        double liquidY = ClientRisingLiquid.renderY(partialTick);
        Vec3 cam = event.getCamera().m_90583_();

        PoseStack ps = event.getPoseStack();
        Matrix4f modelView = ps.m_85850_().m_252922_();
        Matrix4f proj = event.getProjectionMatrix();

        drawSurface(cam, liquidY, modelView, proj);
        drawEngulf(cam, liquidY, modelView, proj);
    }

    // ------------------------------------------------------------------
    //  Surface mesh
    // ------------------------------------------------------------------

    private static void drawSurface(Vec3 cam, double liquidY, Matrix4f modelView, Matrix4f proj) {
        // Rebuild only when the camera crosses into a new cell (or on first use).
        int cellX = (int) Math.floor(cam.f_82479_ / CELL);
        int cellZ = (int) Math.floor(cam.f_82481_ / CELL);
        // Rebuilding only on a cell change keeps per-frame cost to one matrix translate; the mesh
        // itself never depends on liquid height or camera Y.
        if (vbo == null || cellX != cachedCellX || cellZ != cachedCellZ) {
            buildSurfaceBuffer(cellX, cellZ);
            cachedCellX = cellX;
            cachedCellZ = cellZ;
        }

        RenderSystem.setShaderTexture(0, SKULL_TEX);
        RenderSystem.setShaderTexture(1, WATER_TEX);
        RisingLiquidShaders.RISING_LIQUID.m_173356_("LiquidTime")
                .m_5985_((float) ClientRisingLiquid.animationSeconds());

        // Keep depth testing on so blocks in front occlude the surface.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        // Culling is off so the surface is visible from below as well as above.
        RenderSystem.disableCull();

        // Grid vertices are relative to the cell origin at Y = 0. Translate them
        // to the cell origin and liquid height, relative to the camera.
        Matrix4f mv = new Matrix4f(modelView).translate(
                (float) (cellX * CELL - cam.f_82479_),
                (float) (liquidY - cam.f_82480_),
                (float) (cellZ * CELL - cam.f_82481_));

        vbo.m_85921_();
        // The shader passed here takes the mv and proj given, not the pose stack, so the per-cell
        // translate reaches the GPU.
        vbo.m_253207_(mv, proj, RisingLiquidShaders.RISING_LIQUID);
        VertexBuffer.m_85931_();

        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Build the grid mesh into a VBO, centred on the camera cell ({@code cellX,cellZ}). */
    private static void buildSurfaceBuffer(int cellX, int cellZ) {
        double originX = cellX * CELL;  // world X of the camera cell origin
        double originZ = cellZ * CELL;

        // 2 × 80 / 2.5 = 64 quads per side, 4096 quads and 16384 vertices per rebuild; a CELL that
        // does not divide 2 × RADIUS evenly would truncate and leave the grid off-centre.
        int n = (int) (2 * RADIUS / CELL); // quads per side
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // The grid spans origin ± RADIUS, so with origin snapped to the cell the mesh
                // stays centred within one CELL of the camera.
                double x0 = originX - RADIUS + i * CELL;
                double z0 = originZ - RADIUS + j * CELL;
                double x1 = x0 + CELL;
                double z1 = z0 + CELL;
                emit(buf, originX, originZ, x0, z0);
                emit(buf, originX, originZ, x0, z1);
                emit(buf, originX, originZ, x1, z1);
                emit(buf, originX, originZ, x1, z0);
            }
        }

        BufferBuilder.RenderedBuffer rendered = buf.m_231175_();
        // The buffer is created once and re-uploaded on later rebuilds instead of being
        // reallocated.
        if (vbo == null) vbo = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        vbo.m_85921_();
        vbo.m_231221_(rendered);
        VertexBuffer.m_85931_();
    }

    /** One vertex: position relative to the cell origin (Y = 0), world X/Z as UV, circular distance fade. */
    private static void emit(BufferBuilder buf, double originX, double originZ, double wx, double wz) {
        // Position is stored relative to the cell origin so float precision stays small far from
        // world zero; the translate in drawSurface adds the origin back.
        double dx = wx - originX, dz = wz - originZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Fade alpha to 0 over the outer ~28 blocks of the radius.
        float a = (float) clamp((RADIUS - dist) / 28.0, 0.0, 1.0);
        // UV carries world X/Z rather than cell-relative values so the texture pattern stays fixed
        // in the world when the mesh is rebuilt on a new cell.
        buf.m_5483_((float) dx, 0f, (float) dz)
                .m_7421_((float) wx, (float) wz)
                .m_85950_(1f, 1f, 1f, a)
                .m_5752_();
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    // ------------------------------------------------------------------
    //  Engulf overlay
    // ------------------------------------------------------------------

    private static void drawEngulf(Vec3 cam, double liquidY, Matrix4f modelView, Matrix4f proj) {
        boolean death = FloodDeathCutscene.isActive();

        double fill;
        // The death value matches the normal clamp ceiling, so the cutscene looks like maximum
        // submersion.
        if (death) {
            // Death cutscene: hold the overlay past fully solid.
            fill = 1.3;
        } else {
            // t is 0 when the eye is -ENGULF_START above the surface, ramping to 1
            // at ENGULF_FULL.
            double gap = liquidY - cam.f_82480_; // positive while eye is under the surface
            // ENGULF_START is negative, so t = (gap + 10) / 10. Example: eye 5 blocks above the
            // surface gives gap −5, t 0.5, fill 0; eye 3 blocks below gives gap 3, t 1.3, fill
            // 1.6, clamped to 1.3.
            double t = (gap - ENGULF_START) / (ENGULF_FULL - ENGULF_START);
            // Shift so the overlay starts clear (FillLevel -1) and ends
            // solid (+1), with a small beyond-solid buffer.
            fill = t * 2.0 - 1.0;
            // Returning early also skips all render-state changes below, so nothing needs
            // restoring in that case.
            if (fill <= -1.0) return;           // eye too far above — invisible
            if (fill > 1.3) fill = 1.3;         // clamp the buffer past solid
        }

        // Full-screen pass: drawn without depth testing or culling.
        ShaderInstance es = RisingLiquidShaders.ENGULF;
        RenderSystem.setShader(() -> es);
        RenderSystem.setShaderTexture(0, ENGULF_TEX);

        // The inverses let the shader turn the screen quad's clip-space corners back into view and
        // world directions.
        es.m_173356_("InvProjMat").m_5679_(new Matrix4f(proj).invert());
        es.m_173356_("InvViewMat").m_5679_(new Matrix4f(modelView).invert());
        es.m_173356_("FillLevel").m_5985_((float) fill);
        es.m_173356_("Time").m_5985_((float) ClientRisingLiquid.animationSeconds());
        es.m_173356_("DeathMode").m_5985_(death ? 1f : 0f);
        es.m_173356_("DeathSpin").m_5985_(death
                ? (float) (FloodDeathCutscene.deathSeconds() * DEATH_SPIN_SPEED) : 0f);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off so the overlay is never hidden by nearby geometry; the state is put
        // back afterwards to match what drawSurface and later stages expect.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // Vertices are given directly in clip space (−1..1), so the quad covers the screen
        // whatever the matrices are.
        buf.m_5483_(-1, -1, 0).m_5752_();
        buf.m_5483_( 1, -1, 0).m_5752_();
        buf.m_5483_( 1,  1, 0).m_5752_();
        buf.m_5483_(-1,  1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
    }

    private static final double DEATH_SPIN_SPEED = 0.7;
}
