// Stand-in for Minecraft 1.20.1: RenderBuffers, the buffer sources Minecraft holds.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.immediate(new BufferBuilder(256));

    public RenderBuffers() {}

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; }
}
