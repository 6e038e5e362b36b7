/*
 * Draws a Mimic as a player-shaped model with armor and held-item layers, textured after the
 * player it targets. m_5478_ prefers the live player with the target UUID, then the
 * DefaultPlayerSkin entry for that UUID, then the plain default, while m_7392_ sets both arm poses
 * from the held stacks just before each draw.
 */
package com.talvelor.belowland.entity.client;

import com.talvelor.belowland.entity.MimicEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

public class MimicRenderer extends LivingEntityRenderer<MimicEntity, PlayerModel<MimicEntity>> {

    public MimicRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // Layers are added in order, armor first and held items second; the armor layer takes two
        // HumanoidModel instances baked from two separate model layers.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(MimicEntity entity) {
        if (entity.getTargetUUID().isPresent()) {
            UUID uuid = entity.getTargetUUID().get();
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                // With no level, or no player with this UUID in it, control falls through to the
                // UUID-keyed default, so a target that cannot be found still gets a texture.
                AbstractClientPlayer player = (AbstractClientPlayer) mc.f_91073_.m_46003_(uuid);
                if (player != null) {
                    return player.m_108560_();
                }
            }
            return DefaultPlayerSkin.m_118627_(uuid);
        }
        return DefaultPlayerSkin.m_118626_();
    }

    @Override
    protected void m_7546_(MimicEntity entity, PoseStack poseStack, float partialTick) {
        // Uniform scale on all three axes; a model 32 units tall draws at 30.
        poseStack.m_85841_(0.9375f, 0.9375f, 0.9375f);
    }

    @Override
    public void m_7392_(MimicEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        PlayerModel<MimicEntity> model = this.m_7200_();
        ItemStack main = entity.m_6844_(EquipmentSlot.MAINHAND);
        ItemStack off  = entity.m_6844_(EquipmentSlot.OFFHAND);
        // Both poses are written onto the shared model before super.m_7392_, which draws with
        // them; the main-hand stack always drives the right arm and the offhand the left.
        model.f_102816_ = this.resolveArmPose(main, off, HumanoidArm.RIGHT);
        model.f_102815_  = this.resolveArmPose(off, main, HumanoidArm.LEFT);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private HumanoidModel.ArmPose resolveArmPose(ItemStack thisStack, ItemStack otherStack, HumanoidArm arm) {
        // When m_41619_ is true the pose is EMPTY and the use animation is never read.
        if (thisStack.m_41619_()) return HumanoidModel.ArmPose.EMPTY;
        UseAnim anim = thisStack.m_41780_();
        HumanoidModel.ArmPose pose = switch (anim) {
            case BLOCK   -> HumanoidModel.ArmPose.BLOCK;
            case BOW     -> HumanoidModel.ArmPose.BOW_AND_ARROW;
            // With a crossbow in thisStack, an otherStack for which m_41619_() is true gives
            // CROSSBOW_HOLD, while any other stack gives CROSSBOW_CHARGE.
            case CROSSBOW-> otherStack.m_41619_()
                    ? HumanoidModel.ArmPose.CROSSBOW_HOLD
                    : HumanoidModel.ArmPose.CROSSBOW_CHARGE;
            case SPEAR   -> HumanoidModel.ArmPose.THROW_SPEAR;
            default      -> HumanoidModel.ArmPose.ITEM;
        };
        return pose;
    }
}
