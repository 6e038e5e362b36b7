// Stand-in for Forge 47: IClientItemExtensions, an item's client-side hooks.
package net.minecraftforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    /** The renderer for items whose model asks for a custom (builtin/entity) renderer. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }

    /** Returns true when it has placed the first-person item itself (the default transform is then skipped). */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand,
                                            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }
}
