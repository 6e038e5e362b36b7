// Stand-in for Minecraft 1.20.1: MultiBufferSource, only the members Belowland calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    // Host: a buffer source of its own builders.
    static BufferSource immediate(BufferBuilder builder) { return new BufferSource(builder, new LinkedHashMap<>()); }

    // One builder per render type; ending a batch hands it to BufferUploader (which draws nothing).
    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder;
        private final Map<RenderType, BufferBuilder> fixedBuffers;

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.builder = builder;
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder b = fixedBuffers.computeIfAbsent(type, t -> new BufferBuilder(t.bufferSize()));
            if (!b.building()) b.m_166779_(type.mode(), type.format());
            return b;
        }

        public void m_109911_() {
            for (RenderType type : fixedBuffers.keySet()) m_109912_(type);
        }

        public void m_109912_(RenderType type) {
            BufferBuilder b = fixedBuffers.get(type);
            if (b == null || !b.building()) return;
            type.m_110185_();
            // sortOnUpload is ignored; Minecraft sorts the quads of such types before drawing.
            BufferUploader.m_231202_(b.m_231175_());
            type.m_110188_();
        }
    }
}
