/*
 * Computes on the CPU how bright a flashlight beam is at a world point, using the camera position,
 * beam direction, cone cosines, range and strength read from LadderShaderFx. The brightness is the
 * product of a smoothstep cone factor, a radial mask sampled from a cookie texture, a squared
 * distance falloff and the strength. boost and boostParticle turn that brightness into block-light
 * levels 0–15, one for entities and one for packed particle light. The cookie mask is read once
 * into a 256-entry lookup table and cached in a static field, with a smooth falloff used whenever
 * the texture cannot be read.
 */
package com.talvelor.belowland.client.flashlight;

import com.talvelor.belowland.client.shader.LadderShaderFx;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class FlashlightBeam {

    private static final ResourceLocation COOKIE =
            new ResourceLocation("belowland", "textures/effect/flashlight_beam.png");
    /**
     * Null until the first lookup; after that the same table is reused and the texture is not read
     * again.
     */
    private static float[] cookieLut = null;

    private FlashlightBeam() {}

    /** 손전등이 켜져있는지. */
    public static boolean isActive() {
        return LadderShaderFx.active();
    }

    /** 월드 한 점의 빔 밝기 [0..1] (콘 팩터 × 쿠키 × 거리 감쇠 × 세기). */
    public static double attenAt(Vec3 pos) {
        return attenAt(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** attenAt의 좌표 버전. */
    public static double attenAt(double px, double py, double pz) {
        double tx = px - LadderShaderFx.camX();
        double ty = py - LadderShaderFx.camY();
        double tz = pz - LadderShaderFx.camZ();
        double dist = Math.sqrt(tx * tx + ty * ty + tz * tz);
        // Points within 0.0001 of the camera count as fully lit, which also avoids a division by
        // zero in the normalising step below.
        if (dist < 1.0e-4) return 1.0;
        double dx = tx / dist, dy = ty / dist, dz = tz / dist;
        // 카메라 → 점 방향과 빔 방향의 코사인
        double ca = dx * LadderShaderFx.dirX() + dy * LadderShaderFx.dirY() + dz * LadderShaderFx.dirZ();
        // 콘 팩터
        double cone = smoothstep(LadderShaderFx.cosOuter(), LadderShaderFx.cosInner(), ca);
        // Radius across the cone: 0 on the beam axis and 1 at the outer edge. Example: cosOuter
        // 0.9 and ca 0.95 give r = 0.05 / 0.1 = 0.5.
        double r = clamp((1.0 - ca) / (1.0 - LadderShaderFx.cosOuter()), 0.0, 1.0);
        double mask = cookieMask(r);
        // Falls from 1 at the camera to 0 at LadderShaderFx.range(), so any point beyond the range
        // gets zero brightness.
        double range = 1.0 - smoothstep(0.0, LadderShaderFx.range(), dist);
        // range² 감쇠
        return cone * mask * range * range * LadderShaderFx.strength();
    }

    /** 엔티티에 줄 블록라이트 최소 레벨 [0..15]. 손전등을 든 엔티티는 최대 밝기. */
    public static int boost(Entity e, int base, boolean isHolder) {
        if (!isActive()) {
            return base;
        }
        double a = isHolder ? 1.0 : attenAt(e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_());
        // The result never drops below base. Example: a beam value of 0.5 gives round(7.5) = 8, so
        // a base of 3 becomes 8; the holder always gets 15.
        return Math.max(base, (int) Math.round(15.0 * a));
    }

    /** 이 엔티티가 로컬 플레이어인지. */
    public static boolean isLocalPlayer(Entity e) {
        return e == Minecraft.m_91087_().f_91074_;
    }

    /** 패킹된 라이트 값의 블록 라이트를 빔 밝기만큼 올린다. 스카이 라이트는 그대로. */
    public static int boostParticle(double x, double y, double z, int original) {
        if (!isActive()) {
            return original;
        }
        int lit = (int) Math.round(15.0 * attenAt(x, y, z));
        // Packed light holds block light in bits 4–7 and sky light in bits 20–23; only the block
        // part is raised to at least the beam level.
        int block = Math.max((original >> 4) & 0xF, lit);
        int sky = (original >> 20) & 0xF;
        return LightTexture.m_109885_(block, sky);
    }

    /** 쿠키 LUT에서 반경 r [0..1]의 마스크 값. */
    private static double cookieMask(double r) {
        float[] lut = lut();
        // Nearest-entry lookup: r 0.5 maps to index round(127.5) = 128.
        int i = (int) Math.round(clamp(r, 0.0, 1.0) * (lut.length - 1));
        return lut[i];
    }

    /** 쿠키 텍스처 가운데 줄의 오른쪽 절반 밝기로 LUT를 만들고 캐시한다. */
    private static float[] lut() {
        if (cookieLut != null) {
            return cookieLut;
        }
        float[] l = new float[256];
        try {
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(COOKIE);
            if (res.isPresent()) {
                try (InputStream in = res.get().m_215507_(); NativeImage img = NativeImage.m_85058_(in)) {
                    int w = img.m_84982_();
                    // Only the middle row is read, so the mask depends only on the horizontal
                    // distance from the centre column.
                    int py = img.m_85084_() / 2;
                    for (int i = 0; i < l.length; i++) {
                        double r = i / (double) (l.length - 1);
                        // Index 0 reads the centre column and index 255 the right edge; for a
                        // 64-wide image, i 0 reads px round(31.5) = 32 and i 255 reads px 63.
                        int px = (int) Math.round((0.5 + 0.5 * r) * (w - 1));
                        int argb = img.m_84985_(px, py);
                        // Red is taken from the low byte and blue from bits 16–23, then combined
                        // with the standard luma weights into a 0–1 value.
                        int rr = argb & 0xFF, gg = (argb >> 8) & 0xFF, bb = (argb >> 16) & 0xFF;
                        l[i] = (float) ((0.299 * rr + 0.587 * gg + 0.114 * bb) / 255.0);
                    }
                }
            } else {
                fallback(l);
            }
        } catch (Exception ignored) {
            fallback(l);
        }
        // Cached whether the table came from the texture or the fallback, so a failed read is not
        // retried.
        cookieLut = l;
        return cookieLut;
    }

    /** 쿠키 텍스처를 못 읽었을 때 쓰는 부드러운 감쇠. */
    private static void fallback(float[] l) {
        for (int i = 0; i < l.length; i++) {
            l[i] = (float) (1.0 - smoothstep(0.0, 1.0, i / (double) (l.length - 1)));
        }
    }

    private static double smoothstep(double e0, double e1, double x) {
        // GLSL-style smoothstep: 0 at or below e0, 1 at or above e1, and 3t² − 2t³ in between;
        // halfway gives 0.5.
        double t = (x - e0) / (e1 - e0);
        t = t < 0.0 ? 0.0 : (t > 1.0 ? 1.0 : t);
        return t * t * (3.0 - 2.0 * t);
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
