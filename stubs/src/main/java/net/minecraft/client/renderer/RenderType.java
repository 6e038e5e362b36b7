// Stand-in for Minecraft 1.20.1: RenderType, only the members Belowland calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

// Keeps what it was made from; one instance per factory and texture.
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling, sortOnUpload;
    private final CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, CompositeState state) {
        super(name, () -> state.shards().forEach(RenderStateShard::m_110185_), () -> state.shards().forEach(RenderStateShard::m_110188_));
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
        this.state = state;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                        boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /**
     * These built-in types hold at most a texture shard, and all use quads, a 256 buffer size and
     * the same flags. Minecraft's ones carry their own shader, transparency, lightmap and other
     * shards, and some use larger buffers.
     */
    private static RenderType vanilla(String name, VertexFormat format, ResourceLocation texture) {
        return CACHE.computeIfAbsent(texture == null ? name : name + ":" + texture, k -> {
            CompositeState.CompositeStateBuilder b = CompositeState.m_110628_();
            if (texture != null) b.m_173290_(new TextureStateShard(texture, false, false));
            return new RenderType(name, format, VertexFormat.Mode.QUADS, 256, true, false, b.m_110691_(true));
        });
    }

    public static RenderType m_110451_() { return vanilla("solid", DefaultVertexFormat.f_85811_, null); }
    public static RenderType m_110466_() { return vanilla("translucent", DefaultVertexFormat.f_85811_, null); }
    public static RenderType m_110502_() { return vanilla("lightning", DefaultVertexFormat.f_85815_, null); }
    public static RenderType m_110458_(ResourceLocation texture) { return vanilla("entity_cutout", DefaultVertexFormat.f_85812_, texture); }
    public static RenderType m_110473_(ResourceLocation texture) { return vanilla("entity_translucent", DefaultVertexFormat.f_85812_, texture); }
    public static RenderType m_234338_(ResourceLocation texture) { return vanilla("entity_translucent_emissive", DefaultVertexFormat.f_85812_, texture); }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public int bufferSize() { return bufferSize; }
    public boolean affectsCrumbling() { return affectsCrumbling; }
    public boolean sortOnUpload() { return sortOnUpload; }
    public CompositeState state() { return state; }

    public static final class CompositeState {
        private final Map<String, RenderStateShard> shards;
        private final boolean outline;

        CompositeState(Map<String, RenderStateShard> shards, boolean outline) {
            this.shards = shards;
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() { return new CompositeStateBuilder(); }

        public java.util.Collection<RenderStateShard> shards() { return shards.values(); }

        public RenderStateShard shard(String kind) { return shards.get(kind); }

        public boolean outline() { return outline; }

        public static class CompositeStateBuilder {
            private final Map<String, RenderStateShard> shards = new java.util.LinkedHashMap<>();

            private CompositeStateBuilder put(String kind, RenderStateShard shard) {
                shards.put(kind, shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard s) { return put("shader", s); }
            public CompositeStateBuilder m_173290_(EmptyTextureStateShard s) { return put("texture", s); }
            public CompositeStateBuilder m_110685_(TransparencyStateShard s) { return put("transparency", s); }
            public CompositeStateBuilder m_110663_(DepthTestStateShard s) { return put("depth_test", s); }
            public CompositeStateBuilder m_110661_(CullStateShard s) { return put("cull", s); }
            public CompositeStateBuilder m_110671_(LightmapStateShard s) { return put("lightmap", s); }
            public CompositeStateBuilder m_110677_(OverlayStateShard s) { return put("overlay", s); }

            /**
             * Kinds never set are missing here, so shard(kind) gives null for them. Minecraft's
             * builder starts every kind at a default shard.
             */
            public CompositeState m_110691_(boolean outline) { return new CompositeState(new java.util.LinkedHashMap<>(shards), outline); }
        }
    }
}
