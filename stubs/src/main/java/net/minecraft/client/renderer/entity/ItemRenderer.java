// Stand-in for Minecraft 1.20.1: ItemRenderer, only the members Belowland calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Draws nothing; item models come from the model manager (empty: no model files are baked).
public class ItemRenderer {
    private final ModelManager modelManager;

    public ItemRenderer(ModelManager modelManager) { this.modelManager = modelManager; }

    public ItemRenderer() { this(new ModelManager()); }

    /**
     * Every argument is ignored and the manager's missing model is always returned, where
     * Minecraft looks up the item's model and applies its overrides.
     */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) { return modelManager.missingModel(); }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer,
                          int packedLight, int packedOverlay, BakedModel model) {
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack,
                          MultiBufferSource buffer, Level level, int seed) {
        m_115143_(stack, context, false, poseStack, buffer, packedLight, packedOverlay, m_174264_(stack, level, null, seed));
    }
}
