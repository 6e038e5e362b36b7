package com.talvelor.belowland.client.exitdoor;

import com.talvelor.belowland.block.ExitDoorBlock;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Renders the "portal" panel inside each open Exit Door.
 *
 * We draw a single quad covering the open door's opening (1 block wide
 * and 2 blocks tall, slightly in from the block edge), shaded by the
 * exit_portal shader, plus a batch of god-ray fins shaded by exit_rays.
 *
 * Quad corners are computed from the door's FACING rather than the baked
 * model.
 *
 * Drawn on AFTER_TRANSLUCENT_BLOCKS with depth test on; the portal panel
 * writes depth.
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT)
public class ExitDoorPortalRenderer {

    /** Offset of the portal panel from the block edge, in blocks. */
    private static final double INSET = 0.04;

    /** Length of one god-ray fin along the quad normal, away from the
     *  portal. */
    private static final double RAY_LENGTH = 2.4;

    /** How far the far end of an edge fin flares outwards, beyond the
     *  door frame. */
    private static final double RAY_FLARE = 0.9;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Other stages are ignored, so the panel is drawn after translucent blocks and depth-tests
        // against them.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Set<BlockPos> openDoors = ExitDoorClientTracker.getOpenDoors();
        // The tracker set can be up to 20 ticks old, so each position's state is checked again
        // below.
        if (openDoors.isEmpty()) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack ps = event.getPoseStack();
        // Pose matrix for this stage; vertices are sent relative to the camera and then
        // transformed by it.
        Matrix4f matrix = ps.m_85850_().m_252922_();

        ShaderInstance portal = ExitDoorShaders.PORTAL;

        // Opaque, depth-writing state for the portal panels; drawRayFins changes it and puts it
        // back afterwards.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();

        // Wraps every 1200 ticks so the float stays small and precise; the shader sees time jump
        // back to 0 at each wrap.
        float time = (mc.f_91073_.m_46467_() % 1200L) + event.getPartialTick();

        // Collect each door's 6 fins, then draw the whole batch in one pass.
        List<Vec3[]> fins = new ArrayList<>();

        for (BlockPos pos : openDoors) {
            BlockState state = mc.f_91073_.m_8055_(pos);
            // The block may have closed or vanished since the last scan, so the state is checked
            // fresh here.
            if (!(state.m_60734_() instanceof ExitDoorBlock)) continue;
            if (!state.m_61143_(DoorBlock.f_52727_)) continue;
            if (state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER) continue;

            Direction facing = state.m_61143_(DoorBlock.f_52726_);
            Vec3[] verts = computeQuadVertices(pos, facing);
            // Null for non-horizontal facings, which get neither panel nor fins.
            if (verts == null) continue;

            // The shader stays null until registered, so a plain white panel is drawn instead.
            if (portal != null) {
                drawPortalQuad(portal, matrix, cam, verts, facing, time);
            } else {
                drawFlatQuad(matrix, cam, verts);
            }

            // Fins are only collected here; drawing them in one later batch keeps blend and depth
            // state from switching per door.
            collectRayFins(fins, verts, facing);
        }

        drawRayFins(fins, matrix, cam, time);
    }

    /**
     * Append 6 fins to {@code out} for one door: its four edges plus a
     * vertical and a horizontal midline. Each fin is a 4-vertex quad that
     * extends RAY_LENGTH along the quad normal; edge fins also flare
     * outwards by RAY_FLARE, the midlines don't.
     */
    private static void collectRayFins(List<Vec3[]> out, Vec3[] verts, Direction facing) {
        // The quad's min corner is the door's origin in 3D space.
        Vec3 minP = minCorner(verts);

        // Quad normal as a world-space vector.
        Direction normal = quadNormal(facing);
        // Unit vector one block along the normal, so RAY_LENGTH is measured in blocks.
        Vec3 N = new Vec3(normal.m_122429_(), normal.m_122430_(), normal.m_122431_());

        // Right axis along the wall: the horizontal world axis
        // perpendicular to N. UP is always world +Y.
        Vec3 R = normal.m_122434_() == Direction.Axis.Z
                ? new Vec3(1, 0, 0)
                : new Vec3(0, 0, 1);
        // Right is always the positive world axis, so offsets measured from the min corner run
        // from 0 to 1 block across the opening.
        Vec3 U = new Vec3(0, 1, 0);

        // Door plane anchor.
        Vec3 door = minP;

        double srcW = 1.0;          // block width
        double srcH = 2.0;          // door height

        // Each row: the source segment's two corners in door-plane space
        // (along-right, along-up), then the flare direction (along R, along U).
        double[][] segs = {
                // Left edge, flares left
                { 0,    0  ,       0,    srcH,         -1,  0 },
                // Right edge, flares right
                { srcW, 0  ,       srcW, srcH,          1,  0 },
                // Top edge, flares up
                { 0,    srcH,      srcW, srcH,          0,  1 },
                // Bottom edge, flares down
                { 0,    0  ,       srcW, 0   ,          0, -1 },
                // Vertical midline, no flare
                { srcW * 0.5, 0,   srcW * 0.5, srcH,    0,  0 },
                // Horizontal midline, no flare
                { 0, srcH * 0.5, srcW, srcH * 0.5,      0,  0 },
        };

        for (double[] s : segs) {
            // Example: the top edge row {0,2, 1,2} runs from door+2U to door+R+2U.
            Vec3 near0 = door.m_82549_(R.m_82490_(s[0])).m_82549_(U.m_82490_(s[1]));
            Vec3 near1 = door.m_82549_(R.m_82490_(s[2])).m_82549_(U.m_82490_(s[3]));

            // Flare is a unit step along ±R or ±U, or zero for the midlines; addFin scales it by
            // RAY_FLARE.
            Vec3 flare2 = R.m_82490_(s[4]).m_82549_(U.m_82490_(s[5]));

            addFin(out, near0, near1, N, flare2);
        }
    }

    private static void addFin(List<Vec3[]> out, Vec3 near0, Vec3 near1, Vec3 N, Vec3 flare) {
        // Example: a left-edge fin's far end sits 2.4 blocks out along N and 0.9 blocks to the
        // left of its near end.
        Vec3 offset = N.m_82490_(RAY_LENGTH).m_82549_(flare.m_82490_(RAY_FLARE));
        Vec3 far0 = near0.m_82549_(offset);
        Vec3 far1 = near1.m_82549_(offset);
        // Emit in order near0 → near1 → far1 → far0 so the u coordinate
        // assigned in drawRayFins is 0 at the doorway and 1 at the fin tip.
        out.add(new Vec3[]{ near0, near1, far1, far0 });
    }

    private static void drawRayFins(List<Vec3[]> fins, Matrix4f matrix, Vec3 cam, float time) {
        ShaderInstance rays = ExitDoorShaders.RAYS;
        if (rays == null || fins.isEmpty()) return;

        rays.m_173356_("PortalTime").m_5985_(time);

        RenderSystem.setShader(() -> rays);
        RenderSystem.enableBlend();
        // Fins overlap each other and the panels, so writing depth would let fins drawn earlier
        // hide later ones.
        RenderSystem.depthMask(false);   // depth read but not written
        // Culling is off because fins are seen from both sides and their winding is not kept
        // consistent.
        RenderSystem.disableCull();

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // Position plus texture, the format exit_rays was registered with; finVertex must write
        // exactly those two elements.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        for (Vec3[] q : fins) {
            // u runs 0 at the doorway to 1 at the tip; v runs 0 to 1 along the source edge.
            finVertex(buf, matrix, cam, q[0], 0f, 0f);
            finVertex(buf, matrix, cam, q[1], 0f, 1f);
            finVertex(buf, matrix, cam, q[2], 1f, 1f);
            finVertex(buf, matrix, cam, q[3], 1f, 0f);
        }

        BufferUploader.m_231202_(buf.m_231175_());

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        // Blend, depth mask and cull go back to the state onRenderLevel set, so the next door's
        // panel draws correctly.
        RenderSystem.defaultBlendFunc();
    }

    private static void finVertex(BufferBuilder buf, Matrix4f matrix, Vec3 cam,
                                  Vec3 pos, float u, float v) {
        // Subtracting the camera first keeps the float coordinates small; raw world positions
        // would lose precision far from the origin.
        buf.m_252986_(matrix,
                        (float) (pos.f_82479_ - cam.f_82479_),
                        (float) (pos.f_82480_ - cam.f_82480_),
                        (float) (pos.f_82481_ - cam.f_82481_))
                .m_7421_(u, v)
                .m_5752_();
    }

    private static void drawPortalQuad(ShaderInstance portal, Matrix4f matrix, Vec3 cam,
                                       Vec3[] verts, Direction facing, float time) {
        // Origin = min corner (xMin, yMin, zMin). Right and Up span the
        // panel's width and height.
        Vec3 origin = minCorner(verts);
        Direction normal = quadNormal(facing);
        Vec3 R;
        if (normal.m_122434_() == Direction.Axis.Z) {
            R = new Vec3(1, 0, 0);
        } else {
            R = new Vec3(0, 0, 1);
        }

        // Transform camera-relative anchors with the pose matrix. Directions
        // use w=0 so they ignore translation.
        Vector4f o = matrix.transform(new Vector4f(
                (float) (origin.f_82479_ - cam.f_82479_),
                (float) (origin.f_82480_ - cam.f_82480_),
                (float) (origin.f_82481_ - cam.f_82481_), 1f));
        // w = 0 so the camera translation in the matrix does not shift directions; only the
        // rotation applies.
        Vector4f r = matrix.transform(new Vector4f(
                (float) R.f_82479_, (float) R.f_82480_, (float) R.f_82481_, 0f));
        Vector4f u = matrix.transform(new Vector4f(
                0f, 1f, 0f, 0f));
        Vector4f n = matrix.transform(new Vector4f(
                (float) normal.m_122429_(), (float) normal.m_122430_(), (float) normal.m_122431_(), 0f));

        // Uniforms are set per door before setShader, so each quad draws with its own door's
        // frame.
        portal.m_173356_("DoorOrigin").m_5889_(o.x(), o.y(), o.z());
        portal.m_173356_("DoorRight").m_5889_(r.x(), r.y(), r.z());
        portal.m_173356_("DoorUp").m_5889_(u.x(), u.y(), u.z());
        portal.m_173356_("DoorNormal").m_5889_(n.x(), n.y(), n.z());
        portal.m_173356_("PortalTime").m_5985_(time);

        RenderSystem.setShader(() -> portal);

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // Position-only format, matching exit_portal's registration; nothing else is written per
        // vertex.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        for (Vec3 v : verts) {
            buf.m_252986_(matrix,
                            (float) (v.f_82479_ - cam.f_82479_),
                            (float) (v.f_82480_ - cam.f_82480_),
                            (float) (v.f_82481_ - cam.f_82481_))
                    .m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    private static void drawFlatQuad(Matrix4f matrix, Vec3 cam, Vec3[] verts) {
        // Fallback when the portal shader isn't available — a flat white
        // position-colour panel.
        RenderSystem.setShader(GameRenderer::m_172811_);

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (Vec3 v : verts) {
            buf.m_252986_(matrix,
                            (float) (v.f_82479_ - cam.f_82479_),
                            (float) (v.f_82480_ - cam.f_82480_),
                            (float) (v.f_82481_ - cam.f_82481_))
                    .m_6122_(255, 255, 255, 255)
                    .m_5752_();
        }
        BufferUploader.m_231202_(buf.m_231175_());
    }

    /** Normal of the portal quad: the opposite of the door's facing
     *  (SOUTH for any non-horizontal facing). */
    private static Direction quadNormal(Direction facing) {
        // Example: a door facing NORTH has its panel normal pointing SOUTH.
        return switch (facing) {
            case NORTH -> Direction.SOUTH;
            case SOUTH -> Direction.NORTH;
            case EAST  -> Direction.WEST;
            case WEST  -> Direction.EAST;
            default    -> Direction.SOUTH;
        };
    }

    private static Vec3 minCorner(Vec3[] verts) {
        // Seeded from the first vertex, so an empty array would throw; every caller passes four
        // corners.
        double x = verts[0].f_82479_, y = verts[0].f_82480_, z = verts[0].f_82481_;
        for (Vec3 v : verts) {
            x = Math.min(x, v.f_82479_);
            y = Math.min(y, v.f_82480_);
            z = Math.min(z, v.f_82481_);
        }
        return new Vec3(x, y, z);
    }

    /**
     * World-space corners of an open door's portal panel: a 1×2 quad
     * placed INSET blocks in from the block edge. Returns null for
     * non-horizontal facings.
     */
    private static Vec3[] computeQuadVertices(BlockPos pos, Direction facing) {
        double x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        return switch (facing) {
            // Each case lists corners bottom, top, top, bottom, and winding differs between
            // facings; with culling on this decides which side is visible.
            case SOUTH -> new Vec3[]{
                    new Vec3(x,           y,       z + INSET),
                    new Vec3(x,           y + 2.0, z + INSET),
                    new Vec3(x + 1.0,     y + 2.0, z + INSET),
                    new Vec3(x + 1.0,     y,       z + INSET)
            };
            case NORTH -> new Vec3[]{
                    new Vec3(x + 1.0, y,       z + 1.0 - INSET),
                    new Vec3(x + 1.0, y + 2.0, z + 1.0 - INSET),
                    new Vec3(x,       y + 2.0, z + 1.0 - INSET),
                    new Vec3(x,       y,       z + 1.0 - INSET)
            };
            case EAST -> new Vec3[]{
                    new Vec3(x + INSET, y,       z + 1.0),
                    new Vec3(x + INSET, y + 2.0, z + 1.0),
                    new Vec3(x + INSET, y + 2.0, z),
                    new Vec3(x + INSET, y,       z)
            };
            case WEST -> new Vec3[]{
                    new Vec3(x + 1.0 - INSET, y,       z),
                    new Vec3(x + 1.0 - INSET, y + 2.0, z),
                    new Vec3(x + 1.0 - INSET, y + 2.0, z + 1.0),
                    new Vec3(x + 1.0 - INSET, y,       z + 1.0)
            };
            default -> null;
        };
    }
}
