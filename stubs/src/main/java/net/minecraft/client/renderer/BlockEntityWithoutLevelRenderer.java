// Stand-in for Minecraft 1.20.1: BlockEntityWithoutLevelRenderer, only the members Belowland calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// Draws nothing.
public class BlockEntityWithoutLevelRenderer {
    public BlockEntityWithoutLevelRenderer() {}

    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer,
                          int packedLight, int packedOverlay) {
    }
}
