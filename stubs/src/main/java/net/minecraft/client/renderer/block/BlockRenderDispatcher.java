// Stand-in for Minecraft 1.20.1: BlockRenderDispatcher, only the members Belowland calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

// Draws nothing.
public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;

    public BlockRenderDispatcher(ModelManager modelManager) { this.blockModelShaper = new BlockModelShaper(modelManager); }

    public BlockRenderDispatcher() { this(new ModelManager()); }

    public BlockModelShaper m_110907_() { return blockModelShaper; }

    /**
     * This is empty here. Minecraft's draws the block into the buffer.
     */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {}
}
