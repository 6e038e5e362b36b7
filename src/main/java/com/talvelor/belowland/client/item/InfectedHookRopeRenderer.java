package com.talvelor.belowland.client.item;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Рендер каната захвата: текстурированная лента от руки до точки зацепа с
 * небольшим провисанием, повёрнутая к камере. Рисуется для своего захвата и
 * для захватов других игроков ({@link #setRemote}).
 */
@Mod.EventBusSubscriber(modid = "belowland", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfectedHookRopeRenderer {
    private InfectedHookRopeRenderer() {}

    private static final ResourceLocation ROPE =
            new ResourceLocation("belowland", "textures/item/infected_hook_rope.png");

    /** Длина одного звена (на одну клетку текстуры). */
    private static final double TILE_LEN = .75;
    /** Полуширина ленты. */
    private static final double HALF_WIDTH = 0.06;

    /** Смещение начала троса вперёд от глаз. */
    private static final double HAND_FORWARD = 0.35;
    /** Смещение начала троса вправо. */
    private static final double HAND_RIGHT = 0.32;
    /** Смещение начала троса вниз. */
    private static final double HAND_DOWN = 0.15;

    /** Захваты других игроков: id игрока → точка зацепа. */
    private static final Map<Integer, Vec3> REMOTE = new ConcurrentHashMap<>();

    public static void setRemote(int playerId, Vec3 anchor) {
        if (anchor == null) REMOTE.remove(playerId);
        else REMOTE.put(playerId, anchor);
    }

    public static void clear() {
        REMOTE.clear();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Filters to one stage, so ropes are drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        boolean drawLocal = InfectedHookClient.grappling && InfectedHookClient.anchor != null;
        if (!drawLocal && REMOTE.isEmpty()) return;

        float pt = event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();
        // Vertices are made camera-relative in vertex() before this pose is applied.
        Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();

        List<Vec3[]> ropes = new ArrayList<>();
        // The local rope starts at the interpolated hand position.
        if (drawLocal) ropes.add(new Vec3[]{handOrigin(mc.f_91074_, pt), InfectedHookClient.anchor});

        // The ConcurrentHashMap iterator supports remove and tolerates setRemote calls during
        // iteration.
        Iterator<Map.Entry<Integer, Vec3>> it = REMOTE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Vec3> e = it.next();
            // Own-id entries are removed, so the local rope is never drawn twice.
            if (e.getKey() == mc.f_91074_.m_19879_()) { // свой трос рисуется только по локальному состоянию
                it.remove();
                continue;
            }
            Entity ent = mc.f_91073_.m_6815_(e.getKey());
            // Entries for players that are dead or not in the level are dropped; only a new
            // setRemote brings them back.
            if (ent instanceof Player p && p.m_6084_())
                ropes.add(new Vec3[]{handOrigin(p, pt), e.getValue()});
            else it.remove(); // игрока нет в мире — запись убираем
        }
        if (ropes.isEmpty()) return;

        // Render state is set once, and all ropes go into a single quad batch.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, ROPE);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableCull(); // ленту видно с обеих сторон

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        for (Vec3[] r : ropes) rope(buf, pose, cam, r[0], r[1]);
        BufferUploader.m_231202_(buf.m_231175_());

        // Restores cull and blend after the batch, so later rendering is not affected.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /** Мировая точка начала троса: чуть впереди, правее и ниже глаз игрока. */
    private static Vec3 handOrigin(Player player, float pt) {
        Vec3 eye = player.m_20299_(pt);
        Vec3 look = player.m_20252_(pt);
        // вправо = взгляд × вверх; при взгляде строго вверх/вниз — запасная ось X
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));
        double rl = right.m_82553_();
        // The cross product is near zero when looking straight up or down, so X is used instead.
        right = rl < 1.0E-4 ? new Vec3(1, 0, 0) : right.m_82490_(1.0 / rl);
        return eye.m_82549_(look.m_82490_(HAND_FORWARD)).m_82549_(right.m_82490_(HAND_RIGHT))
                .m_82520_(0, -HAND_DOWN, 0);
    }

    /** Трос от {@code from} до {@code to}: звенья длиной около TILE_LEN (не больше 96). */
    private static void rope(BufferBuilder buf, Matrix4f pose, Vec3 cam, Vec3 from, Vec3 to) {
        double len = from.m_82554_(to);
        if (len < 1.0E-3) return;

        // Examples: 30 blocks gives 40 segments, 0.2 gives 1. From about 72 blocks the count stays
        // at 96 and segments stretch.
        int seg = Mth.m_14045_((int) Math.round(len / TILE_LEN), 1, 96);

        // провисание растёт с длиной, но ограничено
        double sag = Math.min(len * 0.012, 0.16);

        // Sag is len × 0.012: 10 blocks gives 0.12, and from about 13.3 blocks it stays at 0.16.
        Vec3 prev = ropePoint(from, to, 0.0, sag);
        for (int i = 1; i <= seg; i++) {
            Vec3 cur = ropePoint(from, to, (double) i / seg, sag);
            Vec3 dir = cur.m_82546_(prev);
            double sl = dir.m_82553_();
            // Zero-length segments are skipped, but prev still advances.
            if (sl > 1.0E-6) {
                dir = dir.m_82490_(1.0 / sl);
                Vec3 mid = prev.m_82549_(cur).m_82490_(0.5);
                // Сторона ленты перпендикулярна звену и направлению на камеру
                Vec3 sideRaw = dir.m_82537_(cam.m_82546_(mid));
                // Side is the segment crossed with the direction to the camera, so the ribbon
                // faces the viewer. Fixed Z is the fallback when the camera lies on the segment
                // line.
                double sll = sideRaw.m_82553_();
                Vec3 side = sll < 1.0E-6
                        ? new Vec3(0, 0, HALF_WIDTH)
                        : sideRaw.m_82490_(HALF_WIDTH / sll);
                // u runs 0→1 along each segment, so the texture repeats once per segment; v spans
                // the width.
                vertex(buf, pose, cam, prev.m_82546_(side), 0f, 0f);
                vertex(buf, pose, cam, prev.m_82549_(side), 0f, 1f);
                vertex(buf, pose, cam, cur.m_82549_(side), 1f, 1f);
                vertex(buf, pose, cam, cur.m_82546_(side), 1f, 0f);
            }
            prev = cur;
        }
    }

    /** Точка троса при {@code t}∈[0,1] с параболическим провисанием {@code 4·t·(1−t)·sag}. */
    private static Vec3 ropePoint(Vec3 from, Vec3 to, double t, double sag) {
        // Droop is 0 at both ends and equals sag at t = 0.5.
        double droop = sag * 4.0 * (t - t * t);
        return from.m_165921_(to, t).m_82520_(0, -droop, 0);
    }

    private static void vertex(BufferBuilder buf, Matrix4f pose, Vec3 cam, Vec3 v, float u, float v2) {
        // Camera-relative coordinates keep float precision far from the world origin.
        buf.m_252986_(pose, (float) (v.f_82479_ - cam.f_82479_), (float) (v.f_82480_ - cam.f_82480_),
                        (float) (v.f_82481_ - cam.f_82481_))
                .m_7421_(u, v2)
                .m_5752_();
    }
}
