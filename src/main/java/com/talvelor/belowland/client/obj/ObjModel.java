/*
 * Turns Wavefront OBJ text, or an in-code UV-sphere, into one flat float array of four-vertex
 * quads, then streams those quads to a vertex consumer when rendered. Loaded models are cached in
 * a static map by resource location, so each file is parsed once until the cache is cleared.
 * Loading first collects the position, UV and normal pools. Each face is then resolved against
 * those pools into eight-float vertices, and triangles and larger polygons are padded or fanned
 * into quads. Rendering reads the array in place and reuses one per-instance vector for normal
 * math.
 */
package com.talvelor.belowland.client.obj;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Minimal Wavefront OBJ loader (triangles, quads and fan-triangulated polygons).
 *
 * <p>Vertices are baked to float[] at load time. Vertex normals are carried
 * through the normal matrix in {@link #render} so lighting follows the rotation of
 * each part. UVs are vertically flipped to match Minecraft's texture origin.
 *
 * <p>In-code shapes are also supported — see {@link #sphere(int, int, float)}.
 */
public final class ObjModel {

    /**
     * Failed or missing files still yield a model, often empty, and that result stays cached until
     * clearCache runs, after which the next get reloads it.
     */
    private static final ConcurrentHashMap<ResourceLocation, ObjModel> CACHE = new ConcurrentHashMap<>();

    /**
     * Quad qi starts at qi*32 and its vertex vi at qi*32 + vi*8, so quad 2, vertex 3 begins at 64
     * + 24 = 88.
     */
    private final float[] quads;      // 4 vertices * quadCount, 8 floats each (x,y,z,u,v,nx,ny,nz)
    private final int quadCount;
    /** OBJ-space center of the bounding box. */
    private final float cx, cy, cz;

    private ObjModel(float[] quads, int quadCount, float cx, float cy, float cz) {
        this.quads = quads;
        this.quadCount = quadCount;
        this.cx = cx; this.cy = cy; this.cz = cz;
    }

    /**
     * Loaded models report the bounding-box midpoint of their positions; spheres and empty models
     * report 0.
     */
    public float centerX() { return cx; }
    public float centerY() { return cy; }
    public float centerZ() { return cz; }

    public static ObjModel get(ResourceLocation rl) {
        return CACHE.computeIfAbsent(rl, ObjModel::load);
    }

    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * Builds a closed UV-sphere centered at the origin.
     */
    public static ObjModel sphere(int rings, int sectors, float radius) {
        // One quad per latitude band and longitude slice gives rings*sectors quads; for example,
        // rings=2 and sectors=4 make 8 quads.
        List<float[]> out = new ArrayList<>(rings * sectors);
        for (int i = 0; i < rings; i++) {
            // Latitude runs from -PI/2 at the bottom pole to +PI/2 at the top, so at i=0 the ring
            // radius r0 is 0 and two corners of each bottom quad coincide.
            double lat0 = Math.PI * (-0.5 + (double) i / rings);
            double lat1 = Math.PI * (-0.5 + (double) (i + 1) / rings);
            float y0 = (float) (Math.sin(lat0) * radius);
            float r0 = (float) (Math.cos(lat0) * radius);
            float y1 = (float) (Math.sin(lat1) * radius);
            float r1 = (float) (Math.cos(lat1) * radius);
            // V here runs 0 at the bottom to 1 at the top and is not flipped the way loaded UVs
            // are.
            float uvV0 = (float) i / rings;
            float uvV1 = (float) (i + 1) / rings;
            for (int j = 0; j < sectors; j++) {
                // At j+1 == sectors the angle reaches 2*PI, so the last slice closes onto the
                // first in position while its U reaches 1 instead of 0.
                double lng0 = 2 * Math.PI * j / sectors;
                double lng1 = 2 * Math.PI * (j + 1) / sectors;
                float c0 = (float) Math.cos(lng0); float s0 = (float) Math.sin(lng0);
                float c1 = (float) Math.cos(lng1); float s1 = (float) Math.sin(lng1);
                float uvU0 = (float) j / sectors;
                float uvU1 = (float) (j + 1) / sectors;
                float[] p0 = sphereVert(c0 * r0, y0, s0 * r0, uvU0, uvV0, radius);
                float[] p1 = sphereVert(c0 * r1, y1, s0 * r1, uvU0, uvV1, radius);
                float[] p2 = sphereVert(c1 * r1, y1, s1 * r1, uvU1, uvV1, radius);
                float[] p3 = sphereVert(c1 * r0, y0, s1 * r0, uvU1, uvV0, radius);
                out.add(quad(p0, p1, p2, p3));
            }
        }
        // Packs the per-quad 32-float blocks back to back in the layout that render expects.
        float[] flat = new float[out.size() * 4 * 8];
        for (int k = 0; k < out.size(); k++) {
            System.arraycopy(out.get(k), 0, flat, k * 32, 32);
        }
        return new ObjModel(flat, out.size(), 0f, 0f, 0f);
    }

    private static float[] sphereVert(float x, float y, float z, float u, float v, float radius) {
        // Normal points outward from origin — classic sphere normals.
        float nx, ny, nz;
        // Every vertex lies at distance radius from the origin, so dividing by radius yields a
        // unit normal; a zero radius gives zero normals instead of dividing by zero.
        float inv = radius == 0f ? 0f : 1f / radius;
        nx = x * inv; ny = y * inv; nz = z * inv;
        return new float[]{x, y, z, u, v, nx, ny, nz};
    }

    // ---- loader ----

    private static ObjModel load(ResourceLocation rl) {
        // Faces resolve only against entries read so far, so a face that names a later vertex
        // throws and loading stops with the quads built up to that point.
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<float[]> out = new ArrayList<>(); // 32-float quads (triangles repeat last vertex)

        // Starting at the extremes lets the first vertex set both bounds; with no vertices the
        // center stays 0 further down.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;

        try {
            // An empty result is logged and returns an empty model, which get then caches.
            Optional<Resource> res = Minecraft.m_91087_().m_91098_().m_213713_(rl);
            if (res.isEmpty()) {
                System.err.println("[belowland] OBJ not found: " + rl);
                return new ObjModel(new float[0], 0, 0f, 0f, 0f);
            }
            try (InputStream in = res.get().m_215507_();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String raw;
                while ((raw = reader.readLine()) != null) {
                    String line = raw.trim();
                    if (line.isEmpty() || line.charAt(0) == '#') continue;
                    // After trimming, parts[0] is always the keyword and runs of spaces or tabs
                    // count as one separator.
                    String[] parts = line.split("\\s+");
                    switch (parts[0]) {
                        case "v" -> {
                            float x = Float.parseFloat(parts[1]);
                            float y = Float.parseFloat(parts[2]);
                            float z = Float.parseFloat(parts[3]);
                            positions.add(new float[]{x, y, z});
                            if (x < minX) minX = x; if (x > maxX) maxX = x;
                            if (y < minY) minY = y; if (y > maxY) maxY = y;
                            if (z < minZ) minZ = z; if (z > maxZ) maxZ = z;
                        }
                        // A UV line with only a U value gets V = 0, which becomes 1 after the flip
                        // in resolve.
                        case "vt" -> uvs.add(new float[]{
                            Float.parseFloat(parts[1]),
                            parts.length > 2 ? Float.parseFloat(parts[2]) : 0f
                        });
                        case "vn" -> normals.add(new float[]{
                            Float.parseFloat(parts[1]),
                            Float.parseFloat(parts[2]),
                            Float.parseFloat(parts[3])
                        });
                        case "f" -> {
                            // n counts the vertex tokens after "f"; faces with fewer than three
                            // add nothing.
                            int n = parts.length - 1;
                            float[][] fv = new float[n][];
                            for (int i = 0; i < n; i++) {
                                fv[i] = resolve(parts[i + 1], positions, uvs, normals);
                            }
                            // Triangles repeat their third vertex so every entry keeps the fixed
                            // four-vertex size.
                            if (n == 4) {
                                out.add(quad(fv[0], fv[1], fv[2], fv[3]));
                            } else if (n == 3) {
                                // Degenerate quad — pipeline expects 4 verts.
                                out.add(quad(fv[0], fv[1], fv[2], fv[2]));
                            } else if (n > 4) {
                                // Triangulate fan.
                                for (int i = 1; i + 1 < n; i++) {
                                    // For n=5 this emits (0,1,2), (0,2,3) and (0,3,4), each as a
                                    // quad whose last vertex repeats.
                                    out.add(quad(fv[0], fv[i], fv[i + 1], fv[i + 1]));
                                }
                            }
                        }
                        // Keywords other than v, vt, vn and f are ignored.
                        default -> { }
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors such as a bad number or an index out of range land here; the quads
            // built so far are kept.
            System.err.println("[belowland] Failed to load OBJ " + rl + ": " + e);
        }

        float[] flat = new float[out.size() * 32];
        for (int i = 0; i < out.size(); i++) System.arraycopy(out.get(i), 0, flat, i * 32, 32);
        float cx = 0, cy = 0, cz = 0;
        if (!positions.isEmpty()) {
            // With x spanning -1 to 3, the center is cx = 1.
            cx = (minX + maxX) * 0.5f;
            cy = (minY + maxY) * 0.5f;
            cz = (minZ + maxZ) * 0.5f;
        }
        return new ObjModel(flat, out.size(), cx, cy, cz);
    }

    private static float[] resolve(String token,
                                   List<float[]> pos,
                                   List<float[]> uvs,
                                   List<float[]> normals) {
        // The -1 limit keeps empty fields, so "3//5" splits into "3", "" and "5": the UV is
        // skipped and the normal is still read.
        String[] p = token.split("/", -1);
        float[] v = pos.get(idx(Integer.parseInt(p[0]), pos.size()));
        float u = 0f, vt = 0f;
        // Tokens without a normal get an upward +Y normal, and tokens without a UV get (0, 0).
        float nx = 0f, ny = 1f, nz = 0f;
        if (p.length >= 2 && !p[1].isEmpty()) {
            float[] t = uvs.get(idx(Integer.parseInt(p[1]), uvs.size()));
            u = t[0];
            // Flip V: OBJ uses v=0 at bottom; Minecraft textures use v=0 at top.
            vt = 1f - t[1];
        }
        if (p.length >= 3 && !p[2].isEmpty()) {
            float[] n = normals.get(idx(Integer.parseInt(p[2]), normals.size()));
            nx = n[0]; ny = n[1]; nz = n[2];
        }
        return new float[]{v[0], v[1], v[2], u, vt, nx, ny, nz};
    }

    // OBJ indices are 1-based; negative indices count back from the end.
    private static int idx(int i, int size) {
        // 1 maps to 0, and -1 with size 10 maps to 9; 0 maps to size, so the list lookup throws
        // and load stops at its catch.
        return i > 0 ? i - 1 : size + i;
    }

    /**
     * Callers pass the same array twice for triangles; only the first 8 floats of each argument
     * are copied.
     */
    private static float[] quad(float[] a, float[] b, float[] c, float[] d) {
        float[] r = new float[32];
        System.arraycopy(a, 0, r, 0, 8);
        System.arraycopy(b, 0, r, 8, 8);
        System.arraycopy(c, 0, r, 16, 8);
        System.arraycopy(d, 0, r, 24, 8);
        return r;
    }

    /**
     * True for missing files, files with no usable faces, and spheres built with zero rings or
     * sectors.
     */
    public boolean isEmpty() { return quadCount == 0; }

    // ---- rendering ----

    private final Vector3f scratchNormal = new Vector3f();

    /**
     * The color and alpha, light and overlay are the same for every vertex; only position, UV and
     * normal come from the baked array.
     */
    public void render(VertexConsumer vc, Matrix4f pose, Matrix3f normalMat,
                       int packedLight, int packedOverlay,
                       float r, float g, float b, float alpha) {
        // Each vertex overwrites this reused vector, so no allocation happens per vertex.
        Vector3f n = scratchNormal;
        for (int qi = 0; qi < quadCount; qi++) {
            int base = qi * 32;
            for (int vi = 0; vi < 4; vi++) {
                int o = base + vi * 8;
                n.set(quads[o + 5], quads[o + 6], quads[o + 7]);
                normalMat.transform(n);
                // The normal matrix may scale, so the normal is renormalized; near-zero normals,
                // such as those of a zero-radius sphere, are left as they are so they are not
                // divided by a tiny length.
                if (n.lengthSquared() > 1e-6f) n.normalize();
                // Padded triangles emit their repeated vertex twice, giving a quad with zero area
                // on one side.
                vc.m_252986_(pose, quads[o], quads[o + 1], quads[o + 2])
                   .m_85950_(r, g, b, alpha)
                   .m_7421_(quads[o + 3], quads[o + 4])
                   .m_86008_(packedOverlay)
                   .m_85969_(packedLight)
                   .m_5601_(n.x(), n.y(), n.z())
                   .m_5752_();
            }
        }
    }
}
